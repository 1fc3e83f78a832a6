/*
 * Composes a document by running OCR over its input, but only when the OCR license feature is
 * active. composeDocument reads the installed language blobs and hands them to startRecognition,
 * which calls recognizePages. recognizePages turns the composer input into an OcrInput and steps a
 * recognizer page by page. The final text is written into the document's ocrStatus and ocrText. If
 * an IOException escapes, the document is composed by simpleComposer instead.
 */
package app.ocr

import android.os.SystemClock
import app.document.Document
import app.document.OcrLanguage
import app.document.OcrStatus
import app.pdf.composer.PdfRenderer
import app.pdf.composer.ComposerInput
import app.pdf.composer.DocumentComposer
import app.pdf.composer.PdfRendererPagesInput as PagesInput
import app.pdf.composer.PdfComposer
import app.pdf.composer.PdfRendererUriInput as UriInput
import blobs.BlobManager
import io.gallero.sap.SapManager
import io.gallero.sdk.exceptions.ocr.OcrBlobException
import license2.SdkFeature
import logging.Log2
import logging.Logger
import ocr.OcrInput
import ocr.OcrPagesInput
import ocr.OcrPdfRenderer
import ocr.OcrSettings
import ocr.OcrUrisInput
import java.io.IOException

class OcrEngine(
    private val blobManager: BlobManager,
    private val pdfRenderer: OcrPdfRenderer,
    private val simpleComposer: PdfComposer,
    private val sapManager: SapManager,
    private val ocrSettings: OcrSettings,
) : DocumentComposer {

    private val logger: Logger = Log2.getLogger()

    override fun composeDocument(document: Document, input: ComposerInput, config: PdfRenderer) {

        // A failed license check returns without composing anything, and it does not fall back to
        // simpleComposer either.
        if (!sapManager.checkLicenseStatus(SdkFeature.OCR)) {
            return
        }
        try {
            // elapsedRealtime is monotonic, so changes to the wall clock do not skew the measured
            // OCR duration.
            val startedMillis = SystemClock.elapsedRealtime()

            val availableLanguages = blobManager.installedLanguages
            if (availableLanguages.isEmpty()) {
                val message = "OCR languages blobs are not available"
                logger.logError("OCR", "$message - abort OCR")
                throw OcrBlobException(message)
            }
            // Results are applied only after recognition completes, so a failure leaves ocrStatus
            // and ocrText untouched.
            applyOcrResult(document, recognizeDocument(document, input, availableLanguages))
            logElapsedTime(document, startedMillis)
        } catch (e: IOException) {
            // This fallback composes without the config argument.
            simpleComposer.composeDocument(document, input)
        }
    }

    private fun recognizeDocument(document: Document, input: ComposerInput, availableLanguages: Set<OcrLanguage>): String {

        return startRecognition(document, input, availableLanguages)
    }

    private fun logDocumentLanguage(document: Document) {
        document.language?.also {
            logger.logError("OCR", "Document language assigned: ${it.ocrBlobLanguageTag}")
        }
    }

    private fun logElapsedTime(document: Document, startedMillis: Long) {
        // Timing is logged only when the document ended up with a language assigned.
        if (document.language == null) return
        // Float division keeps fractions; for example, 2500 ms gives 2.5 sec.
        val ocrElapsedSec = (SystemClock.elapsedRealtime() - startedMillis) / 1000f
        logger.logError("OCR", "Ocr total: $ocrElapsedSec sec")
    }

    private fun applyOcrResult(document: Document, detectedText: String) {
        document.apply {
            ocrStatus = OcrStatus.DONE
            ocrText = detectedText
        }
        logDocumentLanguage(document)
    }

    /**
     * The when has no else branch, so it compiles only because these two types cover every
     * ComposerInput.
     */
    private fun Document.createOcrInput(input: ComposerInput): OcrInput =
        when (input) {
            is PagesInput -> OcrPagesInput(input.pages)
            is UriInput -> OcrUrisInput(input.uris, input.inputEncrypted)
        }

    private fun recognizePages(document: Document, input: ComposerInput, availableLanguages: Set<OcrLanguage>): String {

        val ocrInput = document.createOcrInput(input)

        val recognizer = pdfRenderer.createRecognizer(document, ocrInput, availableLanguages, ocrSettings)
        try {
            // Each successful nextPage call processes one page, and the text detected so far is
            // logged after every page.
            while (recognizer.nextPage()) {
                logger.logError("OCR", "Page rendered: ${recognizer.getDetectedText()}")
            }
            return recognizer.getDetectedText()
        } finally {
            // The recognizer is closed both on a normal return and when any page step throws.
            recognizer.close()
        }
    }

    private fun startRecognition(document: Document, input: ComposerInput, availableLanguages: Set<OcrLanguage>): String {

        logger.logError("OCR", "Starting OCR with languages: $availableLanguages")
        return recognizePages(document, input, availableLanguages)
    }

}

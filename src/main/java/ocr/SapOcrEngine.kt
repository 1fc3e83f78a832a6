/*
 * Runs license-gated OCR for one document. The renderer's recognizer is stepped page by page into
 * an OcrResult, and the page texts are joined and stored on the document, which is marked done. If
 * an IOException escapes, the document is instead composed as a plain PDF without text and an
 * empty result is returned. A failed license check returns an empty result without touching the
 * document.
 */
package ocr

import android.os.SystemClock
import app.document.Document
import app.document.OcrLanguage
import app.document.OcrStatus
import app.page.SnappingDocumentStore
import app.pdf.composer.PdfRendererPagesInput as PagesInput
import app.pdf.composer.PdfComposer
import app.pdf.composer.PdfRendererUriInput as UriInput
import io.gallero.sap.SapManager
import io.gallero.sdk.exceptions.ocr.OcrBlobException
import java.io.IOException
import java.util.ArrayList
import license2.SdkFeature
import logging.Log2
import logging.Logger
import ocr.api.OcrEngine
import ocr.api.OcrResult

internal class SapOcrEngine(
    private val sapManager: SapManager,
    private val pdfRenderer: OcrPdfRenderer,
    private val languages: Set<OcrLanguage>?,
    private val documentStoreStrategy: SnappingDocumentStore,
    private val simpleComposer: PdfComposer,
    private val config: OcrSettings,
    private val document: Document,
    private val ocrInput: OcrInput
) : OcrEngine {

    private val logger: Logger = Log2.getLogger()

    @Throws(IOException::class)
    override fun run(): OcrResult {
        if (!sapManager.checkLicenseStatus(SdkFeature.OCR)) {
            return OcrResult(null, null, emptyList<OcrResult.PageResult>())
        }

        val ocrStartedMillis = SystemClock.elapsedRealtime()
        try {
            // The languages are checked before any recognizer work; runOcr relies on this check
            // for its non-null assertion.
            if (languages.isNullOrEmpty()) {
                logger.logError("OCR", "OCR languages blobs are not available - abort OCR")
                throw OcrBlobException("OCR languages blobs are not available")
            }
            val ocrResult = runOcr()
            val stringBuilder = StringBuilder()
            // Page texts are joined with no separator, so pages "A" and "B" store "AB".
            for (page in ocrResult.pages) {
                stringBuilder.append(page.text)
            }
            finishDocument(document, stringBuilder.toString())
            val result = ocrResult;
            logElapsed(ocrStartedMillis)
            return result
        } catch (e: IOException) {
            logger.logException(e)
            // If OCR ends with error, store the document as simple PDF file (without text).
            val composerInput = when (ocrInput) {
                is OcrPagesInput -> PagesInput(ocrInput.pages)
                is OcrBitmapInput -> throw IOException("Simple PDF composer doesn't support Bitmap input image!")
                is OcrUrisInput -> UriInput(ocrInput.uris, ocrInput.encryptedInput)
            }
            simpleComposer.composeDocument(document, composerInput);
        }
        logElapsed(ocrStartedMillis)
        return OcrResult(null, null, emptyList<OcrResult.PageResult>())
    }

    @Throws(IOException::class)
    private fun runOcr(): OcrResult {
        logger.logError("OCR", "Starting OCR with languages: $languages")
        val getRecognizer = pdfRenderer.createRecognizer(document, ocrInput, languages!!, config)

        return try {
            var pageResult: OcrResult.PageResult
            var pages: MutableList<OcrResult.PageResult> = ArrayList<OcrResult.PageResult>()
            // Each nextPage() resets the recognizer's lists, so every PageResult holds only that
            // page's text and blocks.
            while (getRecognizer.nextPage()) {
                logger.logError("OCR", "Page rendered: " + getRecognizer.getDetectedText())
                pageResult = OcrResult.PageResult(
                    getRecognizer.getDetectedText(),
                    getRecognizer.getParagraphs(),
                    getRecognizer.getLines(),
                    getRecognizer.getWords())
                pages.add(pageResult)
            }
            OcrResult(document, documentStoreStrategy.getDocumentFile(document.documentId, document.name), pages)
        } finally {
            // Closing in finally releases Tesseract and the temporary cache even when a page
            // throws.
            getRecognizer.close()
        }
    }

    private fun logElapsed(ocrStartedMillis: Long) {
        val elapsed = SystemClock.elapsedRealtime() - ocrStartedMillis
        // Converts milliseconds to seconds, so 2500 ms logs as 2.5 sec.
        logger.logError("OCR", "Ocr total: " + elapsed / 1000f + " sec")
    }

    /**
     * Logs only when the document has a language assigned.
     */
    private fun logLanguage(document: Document) {
        if (document.language != null) {
            logger.logError("OCR", "Document language assigned: " + document.language?.ocrBlobLanguageTag)
        }
    }

    /**
     * Sets the status to DONE and stores the joined text on the document object that was passed
     * in.
     */
    private fun finishDocument(document: Document, detectedText: String) {
        document.ocrStatus = OcrStatus.DONE
        document.ocrText = detectedText
        logLanguage(document)
    }
}

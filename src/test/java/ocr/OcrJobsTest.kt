/*
 * Builds the OCR and searchable-PDF pipelines from PagesKit's parts and checks that, without the
 * licence, each entry point yields no pages and no document file and leaves the document's OCR
 * status unchanged. The first test runs the same checks on two engines: the SDK's own, and
 * OpticalCharacterRecognizerImpl over PdfOcrEngineFactory. The second test drives OcrEngine's
 * composeDocument and checks that no PDF appears in the document store and no OCR text is set.
 */
package ocr

import android.net.Uri
import android.preference.PreferenceManager
import app.document.Document
import app.document.OcrLanguage
import app.document.OcrStatus
import app.page.PagesKit
import app.page.SdkFileStorage
import app.pdf.composer.AndroidComposerCache
import app.pdf.composer.PdfComposer
import app.pdf.composer.PdfRendererUriInput
import binarize.ImageBinarizer
import io.gallero.sap.SapManager
import java.io.File
import ocrengine.OpticalCharacterRecognizerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OcrJobsTest {

    private val kit = PagesKit()
    private val sapManager = SapManager()
    private val storage = SdkFileStorage(kit.app, PreferenceManager.getDefaultSharedPreferences(kit.app))
    private val cache = AndroidComposerCache(kit.app)
    private val binarizer = ImageBinarizer(kit.imageProcessor)
    private val settings = OcrSettings.OcrSettingsBuilder().build()
    private val pdfComposer = PdfComposer(kit.documentStore, kit.pageImages, cache, kit.io)
    private val ocrPdfRenderer = OcrPdfRenderer(kit.documentStore, kit.pageImages, storage, binarizer, kit.io, cache)
    /**
     * A 60 x 40 JPEG on disk, passed by file Uri to every call.
     */
    private val image = File(kit.app.cacheDir, "text.jpg").apply { writeBytes(PagesKit.jpeg(60, 40)) }

    /**
     * mkdirs comes first because writing a file fails when its parent directory is missing.
     */
    init {
        // The English blob is installed, so only the licence stands between the job and the engine.
        File(storage.tessdataDirectory.apply { mkdirs() }, "eng.traineddata").writeText("")
    }

    // OCR of images or of a document's images: the SDK's engine, and behind its provider choice
    // the Tesseract provider.
    @Test
    fun ocrFindsNothingWithoutTheLicence() {
        val tesseract = PdfOcrEngineFactory(sapManager, ocrPdfRenderer, kit.documentStore, pdfComposer, storage, kit.pageImages, kit.io, settings, binarizer)
        // Both engines get the same inputs and must give the same empty answers.
        for (engine in listOf(kit.sdk.engine(), OpticalCharacterRecognizerImpl(kit.app, tesseract, kit.blobManager))) {
            val fromImages = engine.recognizeTextFromUris(listOf(Uri.fromFile(image)), false, setOf(OcrLanguage.ENG))
            assertEquals(0, fromImages.pages.size)
            assertNull(fromImages.documentFile)

            val document = Document(documentId = "ocr", name = "ocr.pdf", ocrStatus = OcrStatus.PENDING)
            val fromDocument = engine.recognizeTextFromDocument(document, listOf(Uri.fromFile(image)), false, setOf(OcrLanguage.ENG))
            assertEquals(0, fromDocument.pages.size)
            assertNull(fromDocument.documentFile)
            // A refused job must not move the document out of PENDING.
            assertEquals(OcrStatus.PENDING, document.ocrStatus)
        }
    }

    // The searchable-PDF composer returns without writing any PDF.
    @Test
    fun noSearchablePdfWithoutTheLicence() {
        val composer = app.ocr.OcrEngine(kit.blobManager, ocrPdfRenderer, pdfComposer, sapManager, settings)
        val document = Document(documentId = "searchable", name = "searchable.pdf", ocrStatus = OcrStatus.PENDING)

        // composeDocument returns nothing, so the test checks its side effects instead.
        composer.composeDocument(document, PdfRendererUriInput(listOf(Uri.fromFile(image)), false))

        // The store's file for this id and name must not exist after the call.
        assertFalse(kit.documentStore.getDocumentFile(document.documentId, document.name).exists())
        assertEquals(OcrStatus.PENDING, document.ocrStatus)
        assertNull(document.ocrText)
    }
}

/*
 * Builds OCR jobs backed by real engines, choosing the engine by entry point. A plain URI list
 * goes to TessOcrEngine, which reads the image files itself. A request that carries a Document
 * goes to SapOcrEngine together with the PDF renderer, document store and composer. The factory
 * only holds the injected collaborators and passes them on, and each call creates a fresh engine,
 * so jobs share nothing but these services.
 */
package ocr

import android.net.Uri
import app.document.Document
import app.document.OcrLanguage
import app.page.PageImages
import app.page.SdkFileStorage
import app.page.SnappingDocumentStore
import app.pdf.composer.PdfComposer
import ocr.api.OcrEngineProvider
import ocr.api.OcrJob
import ocr.OcrPdfRenderer.BitmapBinarizer
import encryption.ImageFileIOProcessor
import io.gallero.sap.SapManager

class PdfOcrEngineFactory(
    private val sapManager: SapManager,
    private val pdfRenderer: OcrPdfRenderer,
    private val documentStoreStrategy: SnappingDocumentStore,
    private val simpleComposer: PdfComposer,
    private val blobStoreStrategy: SdkFileStorage,
    private val pageFileStorage: PageImages,
    private val fileIOProcessor: ImageFileIOProcessor,
    private val ocrSettings: OcrSettings,
    private val bitmapBinarizer: BitmapBinarizer
) : OcrEngineProvider {

    override fun createFromUris(uris: List<Uri>, encryptedInput: Boolean, languages: Set<OcrLanguage>): OcrJob {
        // The encryption flag travels inside the input, so the engine decides for each file
        // whether to decrypt it before decoding.
        val input = OcrUrisInput(uris, encryptedInput)

        return OcrJob(
            TessOcrEngine(
                this.sapManager,
                languages,
                this.blobStoreStrategy,
                this.pageFileStorage,
                this.fileIOProcessor,
                this.ocrSettings,
                this.bitmapBinarizer,
                input
            )
        )
    }

    /**
     * On this path the binarizer, blob store, page storage and file processor are not passed on;
     * the URIs and languages go to SapOcrEngine together with the document.
     */
    override fun createFromDocument(document: Document, uris: List<Uri>, encryptedInput: Boolean, languages: Set<OcrLanguage>): OcrJob {
        val input = OcrUrisInput(uris, encryptedInput)

        return OcrJob(
            SapOcrEngine(
                this.sapManager,
                this.pdfRenderer,
                languages,
                this.documentStoreStrategy,
                this.simpleComposer,
                this.ocrSettings,
                document,
                input
            )
        )
    }
}

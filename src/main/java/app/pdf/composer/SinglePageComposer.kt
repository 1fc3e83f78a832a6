/*
 * Produces a document by copying one page image file straight into the document's store file, with
 * no conversion, and ignores the renderer config. Stored pages prefer the DOCUMENT image over
 * ORIGINAL. URI input is copied from its path as-is, regardless of inputEncrypted.
 */
package app.pdf.composer

import app.document.Document
import app.page.Page
import app.page.PageImages
import app.page.PageImages.PageImageType
import app.page.SnappingDocumentStore
import app.util.FileUtils
import logging.Log2
import logging.Logger
import java.io.File

class SinglePageComposer(
        private val documentStoreStrategy: SnappingDocumentStore,
        private val pageFileStorage: PageImages
) : DocumentComposer {
    private val scheduler: Logger = Log2.getLogger()

    override fun composeDocument(document: Document, input: ComposerInput, composerConfig: PdfRenderer) {
        // Rejects zero pages as well as several, so index 0 below is always present.
        if (input.getPageCount() != 1) throw IllegalArgumentException("Composer can only take 1 page")

        if (input is PdfRendererPagesInput) {
            copyPageToDocument(document, input.pages[0])
        } else if (input is PdfRendererUriInput) {
            val documentFile = documentStoreStrategy.getDocumentFile(document.documentId, document.name)
            // A URI with no path copies nothing and raises no error.
            input.uris[0].path?.let { FileUtils.copyFile(File(it), documentFile) }
        }
    }

    private fun copyPageToDocument(document: Document, page: Page) {
        val genericPageFile = File(pageFileStorage.getImageUri(page.pageId, PageImageType.DOCUMENT).path)
        val originalPageFile = File(pageFileStorage.getImageUri(page.pageId, PageImageType.ORIGINAL).path)

        // ORIGINAL is used whenever DOCUMENT is missing, even if ORIGINAL is missing too.
        val pageFile = if (genericPageFile.exists()) genericPageFile else originalPageFile
        val documentFile = documentStoreStrategy.getDocumentFile(document.documentId, document.name)
        FileUtils.copyFile(pageFile, documentFile)
    }

}

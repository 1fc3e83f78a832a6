/*
 * Turns a draft into a composed document. It clears the document's stored folder, asks the factory
 * for a composer suited to the document, and composes the draft's pages at the draft's page size.
 * It then notifies the listener and returns the result with the stored document file. The listener
 * runs only after composing, so a listener such as DocumentFileUpdater reads the newly written
 * file rather than a stale one.
 */
package app.document.processing

import app.pdf.composer.ComposerFactory
import app.pdf.composer.PageSizeConfig
import app.pdf.composer.PdfRendererPagesInput as PagesInput
import app.document.Document
import app.document.DocumentDraft
import io.gallero.sdk.process.PDFPageSize
import logging.Log2
import app.page.Page
import app.page.SnappingDocumentStore

class DocumentProcessorImpl(
    private val documentStoreStrategy: SnappingDocumentStore,
    private val composerFactory: ComposerFactory,
    private val documentProcessorMonitor: ProcessingListener<Document>,
) : DocumentProcessor {

    private val logger = Log2.getLogger()

    override fun process(documentDraft: DocumentDraft): DocumentProcessingResult {
        val document = documentDraft.document
        composeDocument(
            document = document,
            pages = documentDraft.pages,
            pdfSize = documentDraft.pageSize
        )
        documentProcessorMonitor.onProcessed(document)
        return DocumentProcessingResult(
            document = document,
            pages = documentDraft.pages,
            documentFile = documentStoreStrategy.getDocumentFile(document.documentId, document.name)
        )
    }

    private fun composeDocument(document: Document, pages: List<Page>, pdfSize: PDFPageSize) {
        // Deleting first keeps files from an earlier composition of this document out of the new
        // one.
        documentStoreStrategy.deleteDocumentFolder(document.documentId)
        // The composer's class name is logged to show which composer the factory picked for this
        // document.
        val composer = composerFactory.composerForDocument(document)
        logger.logDebug(
            "Processing", "(${document.name}) Using composer: ${composer.javaClass.simpleName}"
        )
        composer.composeDocument(
            document = document,
            input = PagesInput(pages),
            config = PageSizeConfig(pdfSize)
        )
    }
}

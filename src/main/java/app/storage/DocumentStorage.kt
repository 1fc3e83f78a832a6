/*
 * Forwards document and page operations: saveDocument deletes the document's thumbnail in the
 * store, savePages deletes each draft page, and removePages deletes each page through the page
 * processor.
 */
package app.storage

import app.document.Document
import app.page.Page
import app.page.PageProcessor
import app.page.SnappingDocumentStore

class DocumentStorage(
    private val documentStoreStrategy: SnappingDocumentStore,
    private val pageStorageProcessor: PageProcessor
) {

    fun saveDocument(document: Document) {
        documentStoreStrategy.deleteThumbnail(document.documentId)
    }

    fun savePages(pages: List<Page>) {
        pages.forEach { pageStorageProcessor.deleteDraftPage(it) }
    }

    fun removePages(pages: List<Page>) {
        pages.forEach { pageStorageProcessor.deletePage(it) }
    }
}

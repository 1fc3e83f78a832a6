/*
 * Fills in a processed document's size and thumbnail path. It reads both from the document file
 * and thumbnail file that the store resolves for that document's id and name, and it changes the
 * passed document in place.
 */
package app.document.processing

import app.document.Document
import app.page.SnappingDocumentStore

class DocumentFileUpdater(private val documentStoreStrategy: SnappingDocumentStore) : ProcessingListener<Document> {
    override fun onProcessed(objectToProcess: Document) {
        val documentId = objectToProcess.documentId
        objectToProcess.let {
            val file = documentStoreStrategy.getDocumentFile(documentId, it.name)
            val thumbnailFile = documentStoreStrategy.getThumbnailFile(documentId)
            it.size = file.length()
            it.thumbnailUri = thumbnailFile.path
        }
    }
}

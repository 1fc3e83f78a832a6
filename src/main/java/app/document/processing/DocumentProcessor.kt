/*
 * Declares one step that turns a document draft into a processing result.
 */
package app.document.processing

import app.document.DocumentDraft

interface DocumentProcessor {
    fun process(documentDraft: DocumentDraft): DocumentProcessingResult
}

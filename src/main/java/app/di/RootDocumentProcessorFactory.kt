/*
 * Implements DocumentProcessor by returning the draft's document and pages unchanged, with
 * File("/") as the result's file.
 */
package app.di

import app.document.DocumentDraft
import app.document.processing.DocumentProcessingResult
import app.document.processing.DocumentProcessor
import java.io.File

class RootDocumentProcessorFactory internal constructor() : DocumentProcessor {
    override fun process(documentDraft: DocumentDraft): DocumentProcessingResult {
        return DocumentProcessingResult(documentDraft.document, documentDraft.pages, File("/"))
    }
}

/*
 * Bundles a processed document with its pages and its composed file.
 */
package app.document.processing

import app.document.Document
import app.page.Page
import java.io.File

data class DocumentProcessingResult(
    val document: Document,
    val pages: List<Page>,
    val documentFile: File
)

/*
 * Contract for writing a document from input; config defaults to DefaultComposerConfig.
 */
package app.pdf.composer

import app.document.Document

interface DocumentComposer {

    fun composeDocument(document: Document, input: ComposerInput, config: PdfRenderer = DefaultComposerConfig())

}

/*
 * Returns a DocumentComposer for each document; DummyComposer always throws IOException, whatever
 * it is given.
 */
package app.pdf.composer

import app.document.Document
import java.io.IOException

interface ComposerFactory {

    fun composerForDocument(document: Document): DocumentComposer

    class DummyComposer : DocumentComposer {
        override fun composeDocument(document: Document, input: ComposerInput, config: PdfRenderer) {
            throw IOException("Dummy composer")
        }
    }
}

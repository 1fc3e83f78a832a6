/*
 * Routes a document by name and size: a name ending in ".jpg" goes to the single-page composer,
 * and any other name goes to the PDF composer. In both branches, a document whose size is above
 * zero gets a DummyComposer instead, so composing it throws IOException. The suffix test is
 * case-sensitive.
 */
package app.pdf.composer

import app.document.Document

class ComposerSelector(
        private val simpleComposer: PdfComposer,
        private val jpegComposer: SinglePageComposer
) : ComposerFactory {

    override fun composerForDocument(document: Document): DocumentComposer {
        return if (document.name.endsWith(".jpg")) {
            chooseJpegComposer(document)
        } else {
            chooseSimpleComposer(document)
        }
    }

    private fun chooseSimpleComposer(document: Document): DocumentComposer {
        return if (document.size > 0L) {
            ComposerFactory.DummyComposer()
        } else {
            simpleComposer
        }
    }

    private fun chooseJpegComposer(document: Document): DocumentComposer {
        return if (document.size > 0L) {
            ComposerFactory.DummyComposer()
        } else {
            jpegComposer
        }
    }
}

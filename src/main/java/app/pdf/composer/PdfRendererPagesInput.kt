/*
 * Input made of stored pages; the page count is the list size.
 */
package app.pdf.composer

import app.page.Page

data class PdfRendererPagesInput(val pages: List<Page>) : ComposerInput() {
    override fun getPageCount(): Int = pages.size
}

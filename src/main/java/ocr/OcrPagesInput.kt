/*
 * Input made of stored pages; its size is the page count.
 */
package ocr

import app.page.Page

internal data class OcrPagesInput(val pages: List<Page>) : OcrInput() {
    override val size: Int
        get() = pages.size
}

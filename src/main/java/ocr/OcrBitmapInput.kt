/*
 * Input that carries a single optional bitmap and counts as one page.
 */
package ocr

import android.graphics.Bitmap

internal data class OcrBitmapInput(val bitmap: Bitmap?) : OcrInput() {
    override val size = 1
}

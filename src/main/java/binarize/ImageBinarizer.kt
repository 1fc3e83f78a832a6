/*
 * Runs the image processor's BINARIZED filter on the bitmap for the OCR PDF renderer and recycles
 * the input afterwards when asked; a null processor result throws.
 */
package binarize

import android.graphics.Bitmap
import io.gallero.sdk.process.FilterOperation
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.ImageProcessor
import ocr.OcrPdfRenderer

class ImageBinarizer(private val imageProcessor: ImageProcessor) : OcrPdfRenderer.BitmapBinarizer {
    override fun binarize(bitmap: Bitmap, recycle: Boolean): Bitmap {
        val result = imageProcessor.processBitmap(bitmap, listOf(FilterOperation(ImageFilterType.BINARIZED)))
        if (recycle) bitmap.recycle()
        return result!!
    }
}

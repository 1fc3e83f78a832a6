/*
 * Computes a PDF page rectangle for an image. pageRect swaps width and height for a rotation of 90
 * or 270 degrees. Then, by the page size ordinal, it keeps the image size, returns a fixed A4 or
 * Letter page, or scales the image to fit A4 or Letter through fitInside. Orientation follows the
 * image: width not greater than height, squares included, gives portrait.
 */
package pagesize

import android.graphics.Rect
import android.graphics.RectF
import io.gallero.sdk.process.PDFPageSize
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min

object PageSizes {

    private fun a4Bounds(width: Int, height: Int): RectF {
        val pageWidth = if (width <= height) 595.44f else 841.82404f
        val pageHeight = if (width <= height) 841.82404f else 595.44f
        return RectF(0f, 0f, pageWidth, pageHeight)
    }

    private fun fitToA4(rotatedRect: RectF): RectF {
        return fitInside(rotatedRect, a4Inches(rotatedRect))
    }

    @JvmStatic
    fun a4Inches(bounds: RectF): RectF {
        val width = bounds.width()
        val height = bounds.height()
        return if (width <= height) RectF(0f, 0f, 8.27f, 11.692f) else RectF(0f, 0f, 11.692f, 8.27f)
    }

    private fun letterBounds(width: Int, height: Int): RectF {
        val pageWidth = if (width <= height) 612.0f else 790.55994f
        val pageHeight = if (width <= height) 790.55994f else 612.0f
        return RectF(0f, 0f, pageWidth, pageHeight)
    }

    private fun fitToLetter(rotatedRect: RectF): RectF {
        return fitInside(rotatedRect, letterInches(rotatedRect))
    }

    @JvmStatic
    fun pageRect(pageSize: PDFPageSize?, bounds: Rect, rotation: Int): RectF {
        val locale = Locale.getDefault()
        val width = if (rotation == 90 || rotation == 270) bounds.height() else bounds.width()
        val height = if (rotation == 90 || rotation == 270) bounds.width() else bounds.height()

        var rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        if (pageSize != null) {
            // A null page size returns the rotated image size unchanged. Ordinal 1, and ordinals 5
            // and 6 when they don't return, fall through to the fit-to-A4 step below. Ordinals
            // above 6 return the unscaled rect.
            when (pageSize.ordinal) {
                0 -> return RectF(0f, 0f, width.toFloat(), height.toFloat())
                1 -> Unit
                2 -> return a4Bounds(width, height)
                3 -> return fitToLetter(rect)
                4 -> return letterBounds(width, height)
                // This is an equality check, so any locale equal to Locale.US matches.
                5 -> if (locale == Locale.US) return fitToLetter(rect)
                6 -> {
                    // use whichever of A4 and Letter has the closer aspect ratio
                    val ratio = rect.width() / rect.height()
                    val a4Ratio = if (width <= height) 0.7073212f else 1.4137849f
                    val letterRatio = if (width <= height) 0.7741349f else 1.2917646f
                    // Ties go to A4; for a 1000x1400 image the ratio 0.714 is 0.007 from A4 and
                    // 0.060 from Letter, so A4 is used.
                    if (abs(ratio - a4Ratio) > abs(ratio - letterRatio)) {
                        return fitToLetter(rect)
                    }
                }
                else -> return rect
            }
            rect = fitToA4(rect)
        }
        return rect
    }

    @JvmStatic
    fun fitInside(bounds: RectF, physicalBounds: RectF): RectF {
        // Treats bounds as points at 72 per inch and scales by the tighter of the two axis
        // factors: 1000x2000 into 8.27x11.692 inches gives factors 0.595 and 0.421, so the result
        // is about 421x842.
        val inchFactor = 1 / 72.0f
        val adjustFactor = min(
                physicalBounds.width() / (bounds.width() * inchFactor),
                physicalBounds.height() / (bounds.height() * inchFactor)
        )
        return RectF(0f, 0f, bounds.width() * adjustFactor, bounds.height() * adjustFactor)
    }

    @JvmStatic
    fun letterInches(bounds: RectF): RectF {
        val width = bounds.width()
        val height = bounds.height()
        return if (width <= height) RectF(0f, 0f, 8.5f, 10.98f) else RectF(0f, 0f, 10.98f, 8.5f)
    }
}

/*
 * Stateless helpers that load a bitmap from a path, render any drawable into a bitmap, test
 * whether a bitmap can still be used and shrink a bitmap to fit a box; the methods share no state
 * and do not call one another.
 */
package app.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import java.io.File
import kotlin.math.min
import kotlin.math.roundToInt

object BitmapUtils {

    @JvmStatic
    fun decodeFileSafely(path: String?, options: BitmapFactory.Options?): Bitmap? {
        if (path.isNullOrEmpty()) {
            return null
        }

        val file = File(path)
        return if (file.exists() && file.isFile) {
            BitmapFactory.decodeFile(path, options)
        } else {
            null
        }
    }

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            val bitmapDrawable = drawable as BitmapDrawable
            if (bitmapDrawable.bitmap != null) {
                // Returns a mutable ARGB_8888 copy, so changes made by the caller never reach the
                // drawable's own bitmap.
                return bitmapDrawable.bitmap.copy(Bitmap.Config.ARGB_8888, /* isMutable = */ true)
            }
        }

        // Drawables without a size, such as a plain color that reports -1, are rendered into a
        // single pixel.
        val bitmap: Bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            // Single color bitmap will be created of 1x1 pixel
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        } else {
            Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    @JvmStatic
    fun isBitmapUsable(bitmap: Bitmap?): Boolean {
        return bitmap != null && !bitmap.isRecycled
    }

    @JvmStatic
    fun scaleToFit(image: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        var scaledImage = image

        // Only shrinks: a bitmap already inside the box comes back as the same instance. Example:
        // 4000x3000 into 1000x1000 gives a factor of min(0.25, 0.333) = 0.25, so 1000x750, keeping
        // the aspect ratio.
        if (maxHeight < image.height || maxWidth < image.width) {
            val scaleFactor = min(maxWidth.toFloat() / image.width, maxHeight.toFloat() / image.height)
            val scaledWidth = (scaleFactor * image.width).roundToInt()
            val scaledHeight = (scaleFactor * image.height).roundToInt()

            scaledImage = Bitmap.createScaledBitmap(image, scaledWidth, scaledHeight, false)
        }

        return scaledImage
    }
}

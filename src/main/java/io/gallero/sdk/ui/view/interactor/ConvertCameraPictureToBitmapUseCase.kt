/*
 * Decodes a camera picture's bytes into a bitmap, downsamples it and rotates it when asked, then
 * emits the bitmap as a stream with one item.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class ConvertCameraPictureToBitmapUseCase {

    fun convert(
        image: ByteArray,
        imageOrientation: Int,
        scaleFactor: Int
    ): Flowable<Bitmap> = Flowable.create({ emitter ->
        val options = BitmapFactory.Options()
        // BitmapFactory divides both width and height by this factor; with 2, a 4000×3000 picture
        // decodes to 2000×1500.
        options.inSampleSize = scaleFactor
        val original = BitmapFactory.decodeByteArray(image, 0, image.size, options)
        // Only a positive angle rotates, around the image center. Turning that 2000×1500 bitmap by
        // 90 yields a 1500×2000 bitmap, while 0 or a negative value returns the decoded bitmap as
        // it is.
        val finalBitmap = if (imageOrientation > 0) {
            val matrix = Matrix()
            matrix.setRotate(imageOrientation.toFloat(), original.width / 2f, original.height / 2f)
            Bitmap.createBitmap(
                original, 0, 0,
                original.width, original.height,
                matrix, false
            )
        } else {
            original
        }
        emitter.onNext(finalBitmap)
        emitter.onComplete()
    }, BackpressureStrategy.DROP)
}

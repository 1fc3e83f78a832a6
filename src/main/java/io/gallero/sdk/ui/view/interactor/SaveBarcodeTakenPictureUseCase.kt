/*
 * Decodes captured image bytes into a bitmap, rotates it if asked, writes it as a JPEG in the
 * barcode image directory under a random UUID file name, and emits the saved file path through a
 * Flowable. The work runs when the Flowable is subscribed. Failures while decoding or writing are
 * logged and signalled as errors.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import app.page.BarcodeImageStorage
import encryption.BitmapIO
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import java.io.File
import java.io.IOException
import java.util.UUID
import logging.Log2

class SaveBarcodeTakenPictureUseCase(
    private val barcodeFileStorage: BarcodeImageStorage,
    private val imageFileIOProcessor: BitmapIO
) {

    fun saveTakenPicture(image: ByteArray, rotation: Int = 0): Flowable<String> {
        return Flowable.create<String>({ subscriber ->

            try {
                val bitmapImageFile = File(
                    barcodeFileStorage.barcodeImagesDirectory.path + "/" +
                            UUID.randomUUID().toString() + ".jpg"
                )
                try {
                    val options = BitmapFactory.Options()

                    var bitmap = BitmapFactory.decodeByteArray(image, 0, image.size, options)
                            ?: throw IOException("Image bytes could not be decoded")

                    if (rotation != 0) {
                        val matrix = Matrix()
                        matrix.postRotate(rotation.toFloat())
                        // Rotating through the matrix swaps the dimensions on quarter turns: for
                        // example, a 4000x3000 bitmap with rotation 90 becomes 3000x4000.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
                    }

                    imageFileIOProcessor.writeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 100, bitmapImageFile)

                    subscriber.onNext(bitmapImageFile.path)
                } catch (e: Exception) {
                    Log2.getLogger().logException(e)
                    subscriber.tryOnError(e)
                }
            } catch (e: IOException) {
                Log2.getLogger().logException(e)
            }

            subscriber.onComplete()
        }, BackpressureStrategy.DROP)
    }
}

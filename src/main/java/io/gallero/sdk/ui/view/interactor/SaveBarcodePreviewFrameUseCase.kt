/*
 * Writes a barcode preview frame to a new JPEG file at full quality in the barcode images
 * directory and emits the file's path.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.Bitmap
import encryption.BitmapIO
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import java.io.File
import java.io.IOException
import java.util.UUID
import logging.Log2
import app.page.BarcodeImageStorage

class SaveBarcodePreviewFrameUseCase(
    private val barcodeFileStorage: BarcodeImageStorage,
    private val imageFileIOProcessor: BitmapIO
) {

    fun savePreviewFrame(previewFrame: Bitmap): Flowable<String> {
        return Flowable.create({ e ->
            try {
                // A random UUID names the file, giving a path such as directory/uuid.jpg, so each
                // save gets its own file name.
                val barcodeFile = File(barcodeFileStorage.barcodeImagesDirectory.path + "/" + UUID.randomUUID().toString() + ".jpg")
                imageFileIOProcessor.writeBitmap(previewFrame, Bitmap.CompressFormat.JPEG, 100, barcodeFile)
                e.onNext(barcodeFile.path)
            } catch (x: IOException) {
                Log2.getLogger().logException(x)
            }

            e.onComplete()
        }, BackpressureStrategy.DROP)
    }

}

/*
 * Writes the photo and signature bitmaps of scanned ID card fields as JPEG files into a new,
 * randomly named subdirectory of the scan results directory, and reports their file URIs through a
 * Single. saveIdCardFields does all its work inside Single.create, so nothing is written until the
 * Single is subscribed. It calls compressImage once for each field that carries a bitmap.
 */
package io.gallero.sdk.ui.view.idcard.interactor

import android.graphics.Bitmap
import android.net.Uri
import encryption.BitmapIO
import idcard.IdScanResult2.Field
import io.gallero.sdk.ui.view.idcard.entity.IdCardImagesResult
import logging.Log2
import io.reactivex.Single
import scanner.results.IdScanResultsLocator
import java.io.File
import java.io.IOException
import java.util.UUID

internal class SaveIdCardImagesUseCase(
    private val idCardFileStorage: IdScanResultsLocator,
    private val imageFileIOProcessor: BitmapIO
) {

    companion object {
        const val PHOTO_FILE_NAME = "photo.jpg"
        const val SIGNATURE_FILE_NAME = "signature.jpg"
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into idCardDir/fileName and returns a file URI for
     * that path.
     */
    private fun compressImage(idCardDir: File, bitmap: Bitmap, fileName: String): Uri {
        val idCardFile = idCardDir.resolve(fileName)
        imageFileIOProcessor.writeBitmap(
            bitmap, Bitmap.CompressFormat.JPEG, 100,
            idCardFile
        )
        return Uri.fromFile(idCardFile)
    }

    fun saveIdCardFields(
        photoField: Field?,
        signatureField: Field?
    ): Single<IdCardImagesResult> {
        return Single.create { emitter ->
            try {

                val filePath = File(idCardFileStorage.idScanResultsDirectory.path)
                // A random UUID directory keeps each call's files apart, so the fixed photo and
                // signature file names do not collide between scans.
                val fileName = UUID.randomUUID().toString()

                val idCardDir = filePath.resolve(fileName)

                // An existing directory is reused. If the directory is missing and cannot be
                // created, the Single fails instead of writing.
                if (!idCardDir.exists() && !idCardDir.mkdirs()) {
                    emitter.onError(IOException("Can't create dir ${idCardDir.absolutePath}"))
                    return@create
                }

                // A null field, or a field with no bitmap, leaves its URI null and writes no file.
                val photoFileUri = photoField?.visualSource?.let { compressImage(idCardDir, it, PHOTO_FILE_NAME) }
                val signatureFileUri = signatureField?.visualSource?.let {
                    compressImage(idCardDir, it, SIGNATURE_FILE_NAME)
                }

                emitter.onSuccess(IdCardImagesResult(photoFileUri, signatureFileUri))
            } catch (e: IOException) {
                Log2.getLogger().logException(e)
                emitter.onError(e)
            }
        }
    }
}

/*
 * Saves a bitmap as a JPEG in a new, randomly named subdirectory of the NFC passport results
 * directory and emits the file's Uri. saveNfcPassportImage prepares the directory, and
 * compressImage writes the file through the injected BitmapIO.
 */
package io.gallero.sdk.ui.view.nfc.interactor

import android.graphics.Bitmap
import android.net.Uri
import encryption.BitmapIO
import logging.Log2
import scanner.results.NfcPassportResultsLocator
import io.reactivex.Single
import java.io.File
import java.io.IOException
import java.util.UUID

class SaveNfcPassportImageUseCase constructor(
    private val nfcPassportFileStorage: NfcPassportResultsLocator,
    private val imageFileIOProcessor: BitmapIO

) {

    companion object {
        const val PHOTO_FILE_NAME = "photo.jpg"
    }

    /**
     * Writes the bitmap to photo.jpg in the given directory at JPEG quality 100 and returns a file
     * Uri for it.
     */
    private fun compressImage(nfcPassportDir: File, bitmap: Bitmap): Uri {
        val photoFile = nfcPassportDir.resolve(PHOTO_FILE_NAME)
        imageFileIOProcessor.writeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 100, photoFile)

        return Uri.fromFile(photoFile)
    }

    fun saveNfcPassportImage(bitmap: Bitmap): Single<Uri> {
        return Single.create { source ->
            try {
                val nfcPassportScanResultsDirectory =
                    File(nfcPassportFileStorage.nfcPassportScanResultsDirectory.path)
                // The random UUID name gives each save its own directory, so repeated saves never
                // share one photo.jpg.
                val nfcPassportDocDir = nfcPassportScanResultsDirectory.resolve(UUID.randomUUID().toString())

                // exists() is checked first because mkdirs() returns false for a directory that is
                // already there.
                if (nfcPassportDocDir.exists() || nfcPassportDocDir.mkdirs()) {
                    val compressedFileUri = compressImage(nfcPassportDocDir, bitmap)
                    source.onSuccess(compressedFileUri)
                } else {
                    source.onError(IOException("Can't create dir ${nfcPassportDocDir.absolutePath}"))
                }
            } catch (e: IOException) {
                Log2.getLogger().logException(e)
                source.onError(e)
            }
        }
    }
}

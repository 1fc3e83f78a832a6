/*
 * Maps SDK blobs to files under a binaries directory, with OCR blobs placed in its tessdata
 * subfolder.
 */
package app.page

import android.app.Application
import android.content.SharedPreferences
import app.util2.FileDirectories
import blobs.BlobType
import java.io.File
import org.apache.commons.io.FileUtils

class SdkFileStorage(
    private val application: Application,
    private val preferences: SharedPreferences
) {

    val binariesDirectory: File
        get() {
            var sdkFilesPath = preferences.getString("CUSTOM_SDK_FILES_PATH", "")
            // Unlike the other locators, only a null or empty value triggers the gallero-sdk
            // fallback; ensureDirectory is not consulted.
            if (sdkFilesPath.isNullOrEmpty()) {
                sdkFilesPath = FileDirectories.getFilesSubdirectory(application, "gallero-sdk").path
            }
            return FileDirectories.getOrCreateSubdirectory(sdkFilesPath, "binaries")
        }

    val tessdataDirectory: File
        get() = FileUtils.getFile(binariesDirectory, "tessdata")

    fun getBlobFile(blobType: BlobType): File {
        // For an OCR blob named x the result is binaries/tessdata/x, otherwise binaries/x;
        // tessdata itself is not created here.
        return if (blobType.isOcrBlob) {
            FileUtils.getFile(tessdataDirectory, blobType.filename)
        } else {
            FileUtils.getFile(binariesDirectory, blobType.filename)
        }
    }

    private companion object
}

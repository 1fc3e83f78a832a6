/*
 * Locates the barcode_images directory under the SDK files path, recomputing it from preferences
 * on every access, and deletes that directory's contents on request.
 */
package app.page

import android.app.Application
import android.preference.PreferenceManager
import app.util2.FileDirectories
import java.io.File
import logging.Log2
import org.apache.commons.io.FileUtils

class BarcodeImageStorage(private val application: Application) {

    private val directoryName = "barcode_images"

    val barcodeImagesDirectory: File
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(application)

            var sdkFilesPath = prefs.getString("CUSTOM_SDK_FILES_PATH", "")
            // When ensureDirectory rejects the stored path, the gallero-sdk subdirectory of app
            // files is used instead.
            if (!FileDirectories.ensureDirectory(sdkFilesPath)) {
                sdkFilesPath = FileDirectories.getFilesSubdirectory(application, "gallero-sdk").path
            }
            return FileDirectories.getOrCreateSubdirectory(sdkFilesPath, directoryName)
        }

    fun clearBarcodeImages() {
        // Each entry, file or subdirectory, is force-deleted; any exception ends the loop early
        // and is only logged at debug level.
        try {
            for (f in barcodeImagesDirectory.listFiles()) {
                FileUtils.forceDelete(f)
            }
        } catch (e: Exception) {
            Log2.logger.logDebug("BarcodeImageStorage", e.toString())
        }
    }
}

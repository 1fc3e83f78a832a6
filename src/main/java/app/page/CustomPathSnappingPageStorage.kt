/*
 * Page storage for snapping pages kept under the custom SDK path from preferences, resolved again
 * on each pagesDir read, with no default location.
 */
package app.page

import android.app.Application
import android.preference.PreferenceManager
import app.util2.FileDirectories
import io.gallero.sdk.exceptions.files.FileAccessException
import java.io.File

internal class CustomPathSnappingPageStorage(
    private val application: Application,
    pageStorageSettings: ImageStorageSettings
) : AbstractPageStorage(pageStorageSettings) {
    private val subdirectory: String = "snapping_pages"

    override val pagesDir: File
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(application)

            val sdkFilesPath = prefs.getString("CUSTOM_SDK_FILES_PATH", "")
            // A rejected path throws FileAccessException instead of falling back to the app files
            // directory.
            if (!FileDirectories.ensureDirectory(sdkFilesPath)) {
                throw FileAccessException("Custom SDK files path cannot be empty.")
            }
            return FileDirectories.getOrCreateSubdirectory(sdkFilesPath, subdirectory)
        }
}

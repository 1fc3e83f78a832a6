/*
 * Draft page storage whose pages directory lies under the custom SDK path stored in preferences,
 * read afresh on each access.
 */
package app.page

import android.app.Application
import android.preference.PreferenceManager
import app.util2.FileDirectories
import java.io.File
import java.io.IOException

internal class CustomPathPageStorage(
    application: Application,
    pageStorageSettings: ImageStorageSettings
) : DraftPageStorage(application, pageStorageSettings) {

    override val pagesDir: File
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(application)

            val sdkFilesPath = prefs.getString("CUSTOM_SDK_FILES_PATH", "")

            // There is no fallback here: if ensureDirectory rejects the path, every pagesDir read
            // throws IOException.
            if (!FileDirectories.ensureDirectory(sdkFilesPath)) {
                throw IOException("Custom SDK files path cannot be empty.")
            }
            return FileDirectories.getOrCreateSubdirectory(sdkFilesPath, draftSubdirectory)
        }
}

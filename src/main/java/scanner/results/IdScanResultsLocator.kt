package scanner.results

import android.app.Application
import android.preference.PreferenceManager
import app.util2.FileDirectories
import java.io.File

class IdScanResultsLocator(private val application: Application) {

    /**
     * Recomputed on every access. It uses the stored custom SDK path when ensureDirectory accepts
     * it, and otherwise the gallero-sdk files subdirectory.
     */
    val idScanResultsDirectory: File
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(application)

            var sdkFilesPath = prefs.getString("CUSTOM_SDK_FILES_PATH", "")
            if (!FileDirectories.ensureDirectory(sdkFilesPath)) {
                sdkFilesPath = FileDirectories.getFilesSubdirectory(application, "gallero-sdk").path
            }
            return FileDirectories.getOrCreateSubdirectory(sdkFilesPath, "id_scan_results")
        }

    companion object
}

package scanner.results

import android.app.Application
import android.preference.PreferenceManager
import app.util2.FileDirectories
import java.io.File

class NfcPassportResultsLocator(private val application: Application) {

    /**
     * Recomputed on every access with the same fallback: a custom path accepted by
     * ensureDirectory, else gallero-sdk, with nfc_passport_scan_results created if needed.
     */
    val nfcPassportScanResultsDirectory: File
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(application)

            var sdkFilesPath = prefs.getString("CUSTOM_SDK_FILES_PATH", "")
            if (!FileDirectories.ensureDirectory(sdkFilesPath)) {
                sdkFilesPath = FileDirectories.getFilesSubdirectory(application, "gallero-sdk").path
            }
            return FileDirectories.getOrCreateSubdirectory(sdkFilesPath, "nfc_passport_scan_results")
        }

    companion object
}

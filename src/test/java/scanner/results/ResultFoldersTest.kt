/*
 * Checks that the ID-card and passport result folders follow the CUSTOM_SDK_FILES_PATH preference,
 * and fall back to gallero-sdk under the app's files folder when it is absent.
 */
package scanner.results

import android.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scanner.RecognisersKit
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResultFoldersTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun resultsGoUnderTheCustomSdkFolderElseUnderTheAppsFiles() {
        val app = RecognisersKit.app
        // Both locators are made before the preference changes, so the test passes only if each
        // directory is worked out anew on every read.
        val idCards = IdScanResultsLocator(app)
        val passports = NfcPassportResultsLocator(app)

        // commit writes synchronously, so the next read already sees no custom path.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("CUSTOM_SDK_FILES_PATH").commit()
        val sdkFiles = File(app.filesDir, "gallero-sdk")
        assertEquals(File(sdkFiles, "id_scan_results"), idCards.idScanResultsDirectory)
        assertEquals(File(sdkFiles, "nfc_passport_scan_results"), passports.nfcPassportScanResultsDirectory)

        val custom = File(folder.root, "custom")
        RecognisersKit.useSdkFolder(custom)
        assertEquals(File(custom, "id_scan_results"), idCards.idScanResultsDirectory)
        assertEquals(File(custom, "nfc_passport_scan_results"), passports.nfcPassportScanResultsDirectory)
        // Nothing here creates the folder, so reading the property must have created it.
        assertTrue(File(custom, "id_scan_results").isDirectory)
    }
}

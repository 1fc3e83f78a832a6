package scanner

import android.app.Application
import android.preference.PreferenceManager
import app.ocr2.OcrBlobsPath
import app.page.SdkFileStorage
import blobs.BlobLister
import blobs.BlobManager
import license.SapManagerHolder
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Set-up shared by the recogniser tests: the JNI stand-in, the refusing licence manager and a
 * BlobManager whose SDK files live under the given folder.
 */
object RecognisersKit {

    val app: Application get() = RuntimeEnvironment.getApplication()

    fun loadNatives() {
        System.loadLibrary("jpgt")
    }

    /** What SdkInitializer.initialize does for the licence: the stand-in refuses every feature. */
    fun refusedLicence() {
        loadNatives()
        SapManagerHolder.initialize(app)
    }

    fun useSdkFolder(root: File) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("CUSTOM_SDK_FILES_PATH", root.path).commit()
    }

    fun blobManager(root: File): BlobManager {
        useSdkFolder(root)
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        val storage = SdkFileStorage(app, preferences)
        return BlobManager(storage, app.assets, BlobLister(storage, OcrBlobsPath(preferences), app.assets))
    }

    fun nv21(width: Int = 8, height: Int = 6) = ByteArray(width * height * 3 / 2)
}

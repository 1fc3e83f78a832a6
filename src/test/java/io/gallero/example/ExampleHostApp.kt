package io.gallero.example

import android.app.Application
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.SdkInitializer
import license2.LicenseInfo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The example host app, run under Robolectric:
 *
 *     mvn -B test -Dtest=ExampleHostApp -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Its Application initializes the SDK when it starts, as a host app does. The run then prints the
 * licence status and the class of each object that SdkFacade hands out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleHostApp.HostApplication::class)
class ExampleHostApp {

    class HostApplication : Application() {
        lateinit var licenseInfo: LicenseInfo

        override fun onCreate() {
            super.onCreate()
            licenseInfo = SdkInitializer()
                .setLogging(true)
                .initialize(this)
        }
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication() as HostApplication
        println("licence status: ${app.licenseInfo.status} (valid: ${app.licenseInfo.isValid})")

        val sdk = SdkFacade(app)
        println("licence active: ${sdk.isLicenseActive2}")
        val objects: List<Pair<String, () -> Any>> = listOf(
            "frameProcessor" to { sdk.frameProcessor },
            "barcodeImageStorage" to { sdk.barcodeImageStorage },
            "blobFactory" to { sdk.blobFactory },
            "blobManager" to { sdk.blobManager },
            "blurEstimator" to { sdk.blurEstimator },
            "documentTools" to { sdk.documentTools },
            "contourDetector" to { sdk.contourDetector },
            "documentSettings" to { sdk.documentSettings },
            "fileProcessor" to { sdk.fileProcessor },
            "dataSource" to { sdk.dataSource },
            "imageProcessor" to { sdk.imageProcessor },
            "mrzScanner" to { sdk.mrzScanner },
            "ocrEngine" to { sdk.ocrEngine },
            "pageProcessor" to { sdk.pageProcessor },
            "pageRecognizer" to { sdk.pageRecognizer },
            "pdfRenderer" to { sdk.pdfRenderer },
            "fileIoHandler" to { sdk.fileIoHandler },
        )
        for ((name, get) in objects) {
            val handed = try {
                get().javaClass.name
            } catch (e: Exception) {
                "failed: $e"
            }
            println("$name: $handed")
        }
    }
}

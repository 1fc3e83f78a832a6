/*
 * Runs the SDK the way a host app would, with Robolectric standing in for the device. An
 * Application subclass initializes the SDK on start; one test lists what SdkFacade returns, and
 * the other launches a single screen and reports how it ended. Both tests read the HostApplication
 * that @Config makes Robolectric create, so licenseInfo is set before either test body runs.
 * Neither test asserts anything, so all output is printed, and a facade getter that throws shows
 * up as a printed line rather than as a failed test.
 */
package io.gallero.example

import android.Manifest
import android.app.Application
import android.content.Intent
import android.hardware.Camera
import app.page.Page
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.SdkInitializer
import license2.LicenseInfo
import org.junit.Test
import org.junit.runner.RunWith
import io.gallero.sdk.ui.view.barcode.BarcodeScannerActivity
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration
import io.gallero.sdk.ui.view.camera.DocumentScannerActivity
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
import io.gallero.sdk.ui.view.edit.CroppingActivity
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardScannerActivity
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfiguration
import io.gallero.sdk.ui.view.idcard.IdCardScannerActivity
import io.gallero.sdk.ui.view.idcard.configuration.IdCardScannerConfiguration
import io.gallero.sdk.ui.view.licenseplate.LicensePlateScannerActivity
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfiguration
import io.gallero.sdk.ui.view.mrz.MRZScannerActivity
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfiguration
import io.gallero.sdk.ui.view.multiple_objects.MultipleObjectsDetectorActivity
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfiguration
import io.gallero.sdk.ui.view.nfc.NfcPassportScannerActivity
import io.gallero.sdk.ui.view.nfc.configuration.NfcPassportConfiguration
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The example host app, run under Robolectric:
 *
 *     mvn -B test -Dtest=ExampleHostApp -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Its Application initializes the SDK when it starts, as a host app does. The run then prints the
 * licence status and the class of each object that SdkFacade hands out, then starts one screen
 * through its newIntent and prints the result code and extras it answers with:
 *
 *     mvn -B test -Dtest=ExampleHostApp -Dsurefire.failIfNoSpecifiedTests=false -Dexample.screen=barcode
 *
 * (barcode, document, cropping, mrz, hic, idcard, licenseplate, multipleobjects or nfc; cropping by
 * default). The device has a camera but sends no frames, so a camera screen that is still open
 * after two seconds is left with the back key, as its user would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleHostApp.HostApplication::class)
class ExampleHostApp {

    class HostApplication : Application() {
        /**
         * Holds what initialize returned; lateinit because it can only be set once onCreate runs
         * with the Application as context.
         */
        lateinit var licenseInfo: LicenseInfo

        override fun onCreate() {
            super.onCreate()
            // With logging set to true, initialize installs the Android logger, as
            // SdkInitializerTest checks; the returned licence info is kept for the test to print.
            licenseInfo = SdkInitializer()
                .setLogging(true)
                .initialize(this)
        }
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication() as HostApplication
        println("licence status: ${app.licenseInfo.status} (valid: ${app.licenseInfo.isValid})")

        // The facade is built from the same Application that initialized the SDK.
        val sdk = SdkFacade(app)
        println("licence active: ${sdk.isLicenseActive2}")
        // Each getter is wrapped in a lambda so it is called only inside the try below; a getter
        // that throws then prints as failed, and the loop goes on to the next one.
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
        // Prints in list order, each name next to the runtime class of what its getter returned.
        for ((name, get) in objects) {
            val handed = try {
                get().javaClass.name
            } catch (e: Exception) {
                "failed: $e"
            }
            println("$name: $handed")
        }
    }

    @Test
    fun startScreen() {
        val app = RuntimeEnvironment.getApplication() as HostApplication
        // Grants the camera permission and registers camera 0 with a default CameraInfo, whose
        // facing value is the back camera's, so camera screens find a camera they may open.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        // An unset or unrecognised value falls through to the cropping screen, whose configuration
        // gets a fresh Page.
        val screen = System.getProperty("example.screen") ?: "cropping"
        val intent: Intent = when (screen) {
            "barcode" -> BarcodeScannerActivity.newIntent(app, BarcodeScannerConfiguration())
            "document" -> DocumentScannerActivity.newIntent(app, DocumentScannerConfiguration())
            "mrz" -> MRZScannerActivity.newIntent(app, MRZScannerConfiguration())
            "hic" -> HealthInsuranceCardScannerActivity.newIntent(app, HealthInsuranceCardScannerConfiguration())
            "idcard" -> IdCardScannerActivity.newIntent(app, IdCardScannerConfiguration())
            "licenseplate" -> LicensePlateScannerActivity.newIntent(app, LicensePlateScannerConfiguration())
            "multipleobjects" -> MultipleObjectsDetectorActivity.newIntent(app, MultipleObjectsDetectorConfiguration())
            "nfc" -> NfcPassportScannerActivity.newIntent(app, NfcPassportConfiguration())
            else -> CroppingActivity.newIntent(app, CroppingConfiguration().apply { setPage(Page()) })
        }
        println("starting ${intent.component?.className}")
        // The activity class is looked up by the intent's component name, so each branch above
        // only has to supply an intent; setup() takes the activity through create, start and
        // resume.
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className)
            .asSubclass(android.app.Activity::class.java), intent).setup().get()
        // Advances the paused main looper's clock by two seconds and runs each task that comes
        // due, giving the screen time to finish by itself.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        if (!activity.isFinishing) {
            println("still open: pressing back")
            // A screen that is still open gets a back press, and the looper runs once more so the
            // work that follows it can complete.
            activity.onBackPressed()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
        // The shadow reports the code and intent passed to setResult; without setResult the code
        // is 0 (RESULT_CANCELED) and the intent is null, so extras are printed only when present.
        val result = shadowOf(activity)
        println("result code: ${result.resultCode}")
        result.resultIntent?.extras?.let { extras ->
            extras.keySet().forEach { println("extra $it: ${extras.get(it)}") }
        }
    }
}

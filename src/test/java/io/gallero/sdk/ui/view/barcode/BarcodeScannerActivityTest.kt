/*
 * Drives BarcodeScannerActivity end to end under Robolectric. The activity is launched from
 * newIntent with a configuration, and the camera fragment is found by its tag. Results are read
 * from the activity shadow's result code and intent. Each way the screen ends is covered: a frame
 * refused for the licence, a scanned code, cancel, and the auto-cancel timeout. Other tests cover
 * the missing-permission view and which configuration keys reach the fragment. Rx hooks are reset
 * after each test because one test replaces the computation scheduler.
 */
package io.gallero.sdk.ui.view.barcode

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.TextView
import app.barcode.BarcodeFrameHandler
import app.barcode.scan.BarcodeFormat
import app.barcode.scan.BarcodeResult
import app.barcode.scan.BarcodeResult2
import app.camera.Result
import io.gallero.sdk.emptyPreviewFrame
import io.gallero.sdk.initializeSdkWithBackCamera
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BarcodeScannerActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun initializeSdk() {
        initializeSdkWithBackCamera(app)
    }

    @After
    fun resetRx() {
        // The reset keeps the TestScheduler from one test out of the others.
        RxJavaPlugins.reset()
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible.
     */
    private fun launch(configuration: BarcodeScannerConfiguration): ActivityController<BarcodeScannerActivity> =
        Robolectric.buildActivity(BarcodeScannerActivity::class.java, BarcodeScannerActivity.newIntent(app, configuration)).setup()

    private fun fragment(activity: BarcodeScannerActivity) =
        activity.supportFragmentManager.findFragmentByTag(BaseBarcodeCameraFragment.TAG) as BarcodeCameraFragment

    /**
     * The text doubles as the raw bytes; the other fields are left null.
     */
    private fun code(text: String) = BarcodeResult(text, text.toByteArray(), null, BarcodeFormat.QR_CODE, null, null, null)

    @Test
    fun aFrameWithTheLicenceRefusedFinishesWithLicenseInvalid() {
        val activity = launch(BarcodeScannerConfiguration()).get()
        // the camera opened and the detector was switched on a moment later
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val cameraView = activity.findViewById<GalleroCameraView>(R.id.galleroCameraView)
        // The !! makes the test fail at this point if no BarcodeFrameHandler is attached to the
        // camera view.
        val frameHandler = cameraView.getAttachedFrameHandler(BarcodeFrameHandler::class.java)!!

        frameHandler.handleFrame(emptyPreviewFrame())
        // Idling runs whatever the frame handling posted to the main thread before the checks.
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertEquals(BarcodeScannerActivity.RESULT_LICENSE_INVALID, shadowOf(activity).resultCode)
    }

    @Test
    fun withoutTheCameraPermissionItShowsTheEnableButtonAndAsksForThePermission() {
        // Permission is denied before launch, so the activity starts without it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)

        val activity = launch(BarcodeScannerConfiguration()).get()
        ShadowLooper.idleMainLooper()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cameraPermissionView).visibility)
        // Exactly the camera permission, and nothing else, was requested.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun aScannedBarcodeFinishesWithItAsTheResult() {
        // The success beep is turned off, so the scan path plays no sound in the test.
        val activity = launch(BarcodeScannerConfiguration().apply { setSuccessBeepEnabled(false) }).get()
        val scanned = BarcodeResult2(listOf(code("GALLERO-1")))

        // The result goes straight to the presenter, bypassing the camera and the detector.
        fragment(activity).barcodeCameraPresenter.barcodeScanned(Result.Success(scanned))

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent.getParcelableExtra<BarcodeResult2>(BarcodeScannerActivity.SCANNED_BARCODE_EXTRA)!!
        assertEquals(listOf("GALLERO-1"), result.barcodeItems.map { it.text })
        // With this configuration, no image path goes into the result.
        assertFalse(shadowOf(activity).resultIntent.hasExtra(BarcodeScannerActivity.SCANNED_BARCODE_IMAGE_PATH_EXTRA))
    }

    @Test
    fun cancelReturnsCanceledWithoutAReason() {
        val activity = launch(BarcodeScannerConfiguration()).get()

        activity.findViewById<TextView>(R.id.cancelBtn).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // Cancelling sets no result intent at all.
        assertNull(shadowOf(activity).resultIntent)
    }

    @Test
    fun theAutoCancelTimeoutCancelsWithTheTimeoutReason() {
        val clock = TestScheduler()
        // The scheduler is swapped before launch, so timers made on the computation scheduler
        // follow the test clock's virtual time.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val activity = launch(BarcodeScannerConfiguration().apply { setAutoCancelTimeout(5) }).get()
        // The presenter is told by hand that the camera opened.
        fragment(activity).barcodeCameraPresenter.onCameraOpened()

        // Four seconds of virtual time leave the screen open, and the fifth second ends it,
        // matching the 5-second timeout.
        clock.advanceTimeBy(4, TimeUnit.SECONDS)
        assertFalse(activity.isFinishing)
        clock.advanceTimeBy(1, TimeUnit.SECONDS)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra(BarcodeScannerActivity.CANCELLATION_REASON_TIMEOUT, false))
    }

    @Test
    fun configuredKeysReachTheScreenAndUnknownKeysAreDropped() {
        val configuration = BarcodeScannerConfiguration().apply {
            setFinderTextHint("Hold a code in the frame")
            setCancelButtonTitle("Close")
            // An unknown key is put straight into the configuration map.
            barcodeCameraConfiguration["noSuchKey"] = "dropped"
        }

        val activity = launch(configuration).get()

        assertEquals("Hold a code in the frame", activity.findViewById<TextView>(R.id.finder_description).text.toString())
        assertEquals("Close", activity.findViewById<TextView>(R.id.cancelBtn).text.toString())
        val passed = fragment(activity).requireArguments().getBundle("CUSTOM_CONFIGURATION")!!
        // Only the two known keys reach the fragment's arguments under CUSTOM_CONFIGURATION; the
        // unknown one is dropped.
        assertEquals(setOf("FinderTextHint", "CancelButtonTitle"), passed.keySet())
    }
}

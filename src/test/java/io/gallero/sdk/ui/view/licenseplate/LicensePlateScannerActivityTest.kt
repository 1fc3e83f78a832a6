/*
 * Drives the license plate scanner screen end to end under Robolectric: each test starts the SDK
 * with a back camera, launches the activity and lets the main looper run until the camera view has
 * its frame handler. Helpers reach into the activity, its camera view and its fragment so that a
 * recognised plate can be fed to the plate camera view as a scan result. The confirmation dialog
 * then opened by that result is driven through its confirm and retry buttons. Assertions read the
 * finishing state, the result code and the parcelable result through Robolectric's activity
 * shadow.
 */
package io.gallero.sdk.ui.view.licenseplate

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.camera.Result
import app.licenseplate.LicensePlateFrameHandler
import app.licenseplate.LicensePlateScanResult
import io.gallero.sdk.emptyPreviewFrame
import io.gallero.sdk.initializeSdkWithBackCamera
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.ui.licenseplate.R
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfiguration
import io.gallero.sdk.ui.view.licenseplate.entity.LicensePlateScannerResult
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
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LicensePlateScannerActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The confirm test expects these values back in a different order: the third string first,
     * then the first string, then the second, then the confidence. The dialog shows the second
     * string as the plate text and the first as the country.
     */
    private val plate = LicensePlateScanResult("D", "B AB 1234", "D B AB 1234", 0.93, true, null)

    @Before
    fun initializeSdk() {
        // Runs before every test, so each launch starts from an SDK set up with the back camera.
        initializeSdkWithBackCamera(app)
    }

    /** Launched, with the camera open, the plate frame handler attached and the phone held still. */
    private fun launch(): LicensePlateScannerActivity {
        val activity = Robolectric.buildActivity(
            LicensePlateScannerActivity::class.java,
            LicensePlateScannerActivity.newIntent(app, LicensePlateScannerConfiguration())
        ).setup().get()
        // Advances the main looper by two seconds of simulated time, so delayed posts during
        // startup run before a test touches the camera view.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        return activity
    }

    /**
     * Throws if no LicensePlateFrameHandler is attached, which points to a launch that did not
     * wait long enough.
     */
    private fun frameHandler(activity: Activity) =
        activity.findViewById<GalleroCameraView>(R.id.galleroCameraView).getAttachedFrameHandler(LicensePlateFrameHandler::class.java)!!

    /**
     * The cast fails if the fragment under that tag is some other BaseLicensePlateScannerFragment
     * subtype.
     */
    private fun view(activity: LicensePlateScannerActivity) =
        (activity.supportFragmentManager.findFragmentByTag(BaseLicensePlateScannerFragment.TAG) as LicensePlateScannerFragment).licensePlateCameraView

    /** A recognised plate reaches the screen and the confirmation dialog opens. */
    private fun scanPlate(activity: LicensePlateScannerActivity): DialogFragment {
        // Bypasses the camera and frame handler and hands the view a successful result directly.
        view(activity).handle(Result.Success(plate))
        ShadowLooper.idleMainLooper()
        // The cast throws if no dialog is shown under the confirmation tag, so each caller also
        // checks that a scan opens it.
        return activity.supportFragmentManager.findFragmentByTag(BaseLicensePlateScannerFragment.CONFIRMATION_DIALOG_TAG) as DialogFragment
    }

    @Test
    fun aFrameWithTheLicenceRefusedFinishesWithLicenseInvalid() {
        val activity = launch()

        // An empty preview frame is enough, because the test only checks that the frame ends the
        // screen with the licence-invalid code.
        frameHandler(activity).handleFrame(emptyPreviewFrame())
        // Runs any work the handler queued on the main looper before the finishing state is read.
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertEquals(LicensePlateScannerActivity.RESULT_LICENSE_INVALID, shadowOf(activity).resultCode)
    }

    @Test
    fun aScannedPlateIsShownAndConfirmReturnsIt() {
        val activity = launch()

        val dialog = scanPlate(activity).dialog!!
        // Opening the dialog leaves the frame handler disabled; the retry test checks that it is
        // enabled again.
        assertFalse(frameHandler(activity).enabled)
        assertEquals("B AB 1234", dialog.findViewById<TextView>(R.id.gallero_sdk_view_license_plate_text).text.toString())
        assertEquals("D", dialog.findViewById<TextView>(R.id.gallero_sdk_view_license_plate_country).text.toString())
        dialog.findViewById<Button>(R.id.gallero_sdk_view_license_plate_confirm_button).performClick()
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Compared by equality, so every field of the parcelled result, including the confidence,
        // must match.
        assertEquals(
            LicensePlateScannerResult("D B AB 1234", "D", "B AB 1234", 0.93),
            shadowOf(activity).resultIntent.getParcelableExtra<LicensePlateScannerResult>(LicensePlateScannerActivity.EXTRACTED_FIELDS_EXTRA)
        )
    }

    @Test
    fun retryClosesTheDialogAndScansOn() {
        val activity = launch()

        scanPlate(activity).dialog!!.findViewById<Button>(R.id.gallero_sdk_view_license_plate_retry_button).performClick()
        ShadowLooper.idleMainLooper()

        assertFalse(activity.isFinishing)
        // Retry removes the dialog fragment itself, not just its window, since the tag lookup
        // finds nothing.
        assertNull(activity.supportFragmentManager.findFragmentByTag(BaseLicensePlateScannerFragment.CONFIRMATION_DIALOG_TAG))
        assertTrue(frameHandler(activity).enabled)
    }

    @Test
    fun cancelReturnsCanceled() {
        val activity = launch()

        // No looper idle is needed here: the finishing state and the canceled code are already set
        // when performClick returns.
        activity.findViewById<TextView>(R.id.cancelBtn).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}

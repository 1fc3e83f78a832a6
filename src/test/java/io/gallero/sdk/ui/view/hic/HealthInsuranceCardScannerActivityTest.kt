/*
 * Tests for the health insurance card scanner. A SUCCESS result given to the fragment's presenter
 * finishes the activity with the card in the result intent. Results given to the camera view only
 * change the status text. A frame pushed through the real frame handler ends with
 * RESULT_LICENSE_INVALID, and cancel ends with RESULT_CANCELED. Setup trampolines the IO scheduler
 * and teardown resets the Rx plugins, so the background permission check completes during launch.
 */
package io.gallero.sdk.ui.view.hic

import android.app.Activity
import android.widget.TextView
import app.camera.Result
import healthcard.HealthInsuranceCardFrameHandler
import io.gallero.hicscanner.model.HealthInsuranceCardDetectionStatus
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.deliveredResult
import io.gallero.sdk.emptyPreviewFrame
import io.gallero.sdk.initializeSdkWithBackCamera
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.ui.ehic.R
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfiguration
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class HealthInsuranceCardScannerActivityTest {

    /**
     * The Robolectric application, used for SDK setup, intent building and resource strings.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun initializeSdk() {
        initializeSdkWithBackCamera(app)
        // the permission check runs on the background scheduler: run it in place
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun resetRx() {
        // This reset keeps the trampoline from leaking into other test classes.
        RxJavaPlugins.reset()
    }

    /**
     * setup() returns the activity resumed, with its camera fragment attached.
     */
    private fun launch(configuration: HealthInsuranceCardScannerConfiguration = HealthInsuranceCardScannerConfiguration()) =
        Robolectric.buildActivity(
            HealthInsuranceCardScannerActivity::class.java,
            HealthInsuranceCardScannerActivity.newIntent(app, configuration)
        ).setup().get()

    private fun fragment(activity: HealthInsuranceCardScannerActivity) =
        activity.supportFragmentManager.findFragmentByTag(BaseHealthInsuranceCardCameraFragment.TAG) as HealthInsuranceCardCameraFragment

    /**
     * The card result wraps only a status, so tests choose the outcome through the status alone.
     */
    private fun card(status: HealthInsuranceCardDetectionStatus) = Result.Success(HealthInsuranceCardRecognitionResult(status))

    @Test
    fun aFrameWithTheLicenceRefusedFinishesWithLicenseInvalid() {
        val activity = launch()
        // One second of main-looper time passes before the frame handler is looked up. The !! on
        // the next lookup fails if it is not attached yet.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val cameraView = activity.findViewById<GalleroCameraView>(R.id.galleroCameraView)
        val frameHandler = cameraView.getAttachedFrameHandler(HealthInsuranceCardFrameHandler::class.java)!!

        frameHandler.handleFrame(emptyPreviewFrame())
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertEquals(HealthInsuranceCardScannerActivity.RESULT_LICENSE_INVALID, shadowOf(activity).resultCode)
    }

    @Test
    fun aSuccessfulCardFinishesWithItAsTheResult() {
        val activity = launch()

        // There is no idle, so a SUCCESS result must finish the activity within this call.
        fragment(activity).healthInsuranceCardCameraPresenter.healthInsuranceCardScanned(card(HealthInsuranceCardDetectionStatus.SUCCESS))

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val delivered = deliveredResult(activity)
        // The delivered result is compared by equality with a freshly built result that has the
        // same status.
        assertEquals(
            HealthInsuranceCardRecognitionResult(HealthInsuranceCardDetectionStatus.SUCCESS),
            delivered.getParcelableExtra<HealthInsuranceCardRecognitionResult>(HealthInsuranceCardScannerActivity.EXTRACTED_FIELDS_EXTRA)
        )
    }

    @Test
    fun theStatusTextFollowsDetectionAndValidationWithoutFinishing() {
        val activity = launch(HealthInsuranceCardScannerConfiguration().apply {
            // Only the failed-detection text is configured. The failed-validation text below comes
            // from the SDK's own string resource.
            setDetectionStatusFailedDetectionText("Bring the card closer")
        })
        val view = fragment(activity).healthInsuranceCardCameraView
        val status = activity.findViewById<TextView>(R.id.finder_description)

        view.handle(card(HealthInsuranceCardDetectionStatus.FAILED_DETECTION))
        ShadowLooper.idleMainLooper()
        assertEquals("Bring the card closer", status.text.toString())

        view.handle(card(HealthInsuranceCardDetectionStatus.FAILED_VALIDATION))
        ShadowLooper.idleMainLooper()
        assertEquals(app.getString(io.gallero.sdk.R.string.gallero_sdk_hic_failed_validation), status.text.toString())

        // A success with no result leaves the previous text in place. view.handle never finishes
        // the activity.
        view.handle(Result.Success(null))
        ShadowLooper.idleMainLooper()
        assertEquals(app.getString(io.gallero.sdk.R.string.gallero_sdk_hic_failed_validation), status.text.toString())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun cancelReturnsCanceled() {
        val activity = launch()

        activity.findViewById<TextView>(R.id.cancelBtn).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}

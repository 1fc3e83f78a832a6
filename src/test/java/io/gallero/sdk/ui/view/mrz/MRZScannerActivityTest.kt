/*
 * Checks the MRZ scanner activity under Robolectric by launching it with a chosen configuration
 * and pushing recognition results straight into the fragment's presenter. The camera and frame
 * handler are bypassed, except in the licence test, which hands the attached MRZ frame handler an
 * empty frame. Other tests cover the order in which the result is delivered and the success beep.
 * With the beep off, the result is delivered as soon as the presenter is called. With the beep on,
 * it waits for the media player to finish, and it still arrives when no player can be made.
 * Unreadable results keep the screen open.
 */
package io.gallero.sdk.ui.view.mrz

import android.app.Activity
import android.widget.TextView
import app.camera.Result
import app.mrz.MrzFrameHandler
import io.gallero.mrzscanner.model.MRZField
import io.gallero.mrzscanner.model.MRZFieldName
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.deliveredResult
import io.gallero.sdk.emptyPreviewFrame
import io.gallero.sdk.initializeSdkWithBackCamera
import io.gallero.sdk.ui.mrz.R
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfiguration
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
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MRZScannerActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The recognition flag is true and the result holds a document code and two dates; a
     * successful read returns this whole object as the result extra.
     */
    private val passport = MRZRecognitionResult(
        true,
        listOf(
            MRZField("C01X00T47", 0.9, MRZFieldName.DocumentCode),
            MRZField("12.08.64", 0.9, MRZFieldName.DateOfBirth),
            MRZField("31.10.27", 0.9, MRZFieldName.DateOfExpiry)
        )
    )

    @Before
    fun initializeSdk() {
        initializeSdkWithBackCamera(app)
    }

    /** Launched, with the camera open and the MRZ frame handler attached (300 ms after opening). */
    private fun launch(configuration: MRZScannerConfiguration = MRZScannerConfiguration()): MRZScannerActivity {
        val activity = Robolectric.buildActivity(
            MRZScannerActivity::class.java,
            MRZScannerActivity.newIntent(app, configuration)
        ).setup().get()
        // One second of simulated time covers the 300 ms delay before the MRZ frame handler is
        // attached.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return activity
    }

    private fun fragment(activity: MRZScannerActivity) =
        activity.supportFragmentManager.findFragmentByTag(BaseMRZCameraFragment.TAG) as MRZCameraFragment

    @Test
    fun aFrameWithTheLicenceRefusedFinishesWithLicenseInvalid() {
        val activity = launch()
        val cameraView = activity.findViewById<GalleroCameraView>(R.id.galleroCameraView)

        // Fails with a null pointer if the handler has not been attached yet.
        cameraView.getAttachedFrameHandler(MrzFrameHandler::class.java)!!.handleFrame(emptyPreviewFrame())
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        // This test compares against the literal code, unlike the other screens' tests, which
        // compare against a named constant.
        assertEquals(501, shadowOf(activity).resultCode)
    }

    @Test
    fun aSuccessfulReadFinishesWithItAsTheResult() {
        // With the beep off, nothing waits on audio, so the assertions follow the presenter call
        // without idling the looper.
        val activity = launch(MRZScannerConfiguration().apply { setSuccessBeepEnabled(false) })

        fragment(activity).mrzCameraPresenter.mrzCodeScanned(Result.Success(passport))

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Reads the result through the shared deliveredResult helper rather than the shadow's
        // result intent.
        val delivered = deliveredResult(activity)
        assertEquals(passport, delivered.getParcelableExtra<MRZRecognitionResult>(MRZScannerActivity.EXTRACTED_FIELDS_EXTRA))
    }

    @Test
    fun withTheBeepOnTheResultWaitsForTheSoundToEnd() {
        // the beep is the device's audio: a 100 ms sound
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        // The media info provider is set before launch, so the player made for the beep reports a
        // 100 ms length.
        val activity = launch()

        fragment(activity).mrzCameraPresenter.mrzCodeScanned(Result.Success(passport))
        // While the sound plays the screen stays open, even though the read has succeeded.
        assertFalse(activity.isFinishing)

        // Two simulated seconds are well past the 100 ms sound, so its completion callback runs
        // and the result goes out.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun withTheBeepOnButNoPlayerTheResultIsStillDelivered() {
        // the device cannot make a player for the beep: MediaPlayer.create gives null
        ShadowMediaPlayer.setMediaInfoProvider { null }
        // The null provider makes player creation fail, so the code takes its no-player path.
        val activity = launch()

        fragment(activity).mrzCameraPresenter.mrzCodeScanned(Result.Success(passport))
        // Idling shows that delivery does not depend on a completion callback that can never fire.
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun anUnreadZoneOrAnEmptyResultKeepsScanning() {
        val activity = launch()
        val presenter = fragment(activity).mrzCameraPresenter

        // Neither an unsuccessful result with no fields nor a success wrapping null finishes the
        // screen.
        presenter.mrzCodeScanned(Result.Success(MRZRecognitionResult(false, emptyList())))
        presenter.mrzCodeScanned(Result.Success(null))
        ShadowLooper.idleMainLooper()

        assertFalse(activity.isFinishing)
    }

    @Test
    fun cancelFinishesWithCanceled() {
        val activity = launch()

        // The cancel button sets RESULT_CANCELED without any recognised data.
        activity.findViewById<TextView>(R.id.cancelBtn).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}

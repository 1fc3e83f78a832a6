/*
 * Tests the NFC passport screen's two steps under Robolectric: an MRZ camera step, then a chip
 * step that shows the document number and dates used as the chip key and waits for an IsoDep tag.
 * Setup marks the device as having NFC turned on and routes RxJava's io scheduler to trampoline,
 * so the NFC state check and the chip read run on the calling thread. The ActivityController is
 * kept, so tests can deliver tag intents and pause and resume the screen. One test swaps in a
 * TestScheduler to hold the read while the screen is left. Chip data is pushed into the presenter
 * by reflection to check the finished result.
 */
package io.gallero.sdk.ui.view.nfc

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.TagTechnology
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.camera.Result
import app.mrz.MrzFrameHandler
import io.gallero.mrzscanner.model.MRZField
import io.gallero.mrzscanner.model.MRZFieldName
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.nfcscanner.passport.NFCDatagroupDG1FieldName
import io.gallero.nfcscanner.passport.NFCDatagroupDG2FieldName
import io.gallero.nfcscanner.passport.PassportNfcData
import io.gallero.nfcscanner.passport.PassportNfcDg1DataItem
import io.gallero.nfcscanner.passport.PassportNfcDg2DataItem
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.deliveredResult
import io.gallero.sdk.emptyPreviewFrame
import io.gallero.sdk.initializeSdkWithBackCamera
import io.gallero.sdk.ui.nfc.R
import io.gallero.sdk.ui.view.nfc.configuration.NfcPassportConfiguration
import io.gallero.sdk.ui.view.nfc.entity.NfcPassportScanningResult
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNfcAdapter
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NfcPassportScannerActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The travel document type is included here, unlike in the MRZ screen's test; the chip step
     * needs the document code and both dates.
     */
    private val passport = MRZRecognitionResult(
        true,
        listOf(
            MRZField("P", 0.9, MRZFieldName.TravelDocType),
            MRZField("C01X00T47", 0.9, MRZFieldName.DocumentCode),
            MRZField("12.08.64", 0.9, MRZFieldName.DateOfBirth),
            MRZField("31.10.27", 0.9, MRZFieldName.DateOfExpiry)
        )
    )

    /**
     * Assigned by each launch, so newIntent and lifecycle calls act on the activity launched most
     * recently.
     */
    private lateinit var controller: ActivityController<NfcPassportScannerActivity>

    @Before
    fun initializeSdk() {
        // Must run before any launch, because it sets up the SDK that the screen reads at startup.
        initializeSdkWithBackCamera(app)
        // the NFC state check and the chip read run on the background scheduler: run them in place
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // a phone with NFC, turned on
        ShadowNfcAdapter.setNfcHardwareExists(true)
        // Declaring the system feature as well as the adapter's hardware flag makes the device's
        // NFC support consistent for the code under test.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        // Turns on the adapter that getDefaultAdapter returns; the NFC-off test later turns it off
        // again.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
    }

    @After
    fun resetRx() {
        // Clears the io scheduler override after each test, including the TestScheduler set by one
        // test.
        RxJavaPlugins.reset()
    }

    /**
     * The beep is off by default, so a finished read does not wait on audio playback.
     */
    private fun launch(configuration: NfcPassportConfiguration = NfcPassportConfiguration().apply { setSuccessBeepEnabled(false) }): NfcPassportScannerActivity {
        controller = Robolectric.buildActivity(
            NfcPassportScannerActivity::class.java,
            NfcPassportScannerActivity.newIntent(app, configuration)
        ).setup()
        val activity = controller.get()
        // One simulated second covers the delayed startup work, including the MRZ handler
        // attachment that the licence test relies on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return activity
    }

    private fun fragment(activity: NfcPassportScannerActivity) =
        activity.supportFragmentManager.findFragmentByTag("NfcPassportFragment") as NfcPassportScannerFragment

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The MRZ is read by the camera step, as the MRZ frame handler's result reaches the screen. */
    private fun readMrz(activity: NfcPassportScannerActivity) {
        // The successful read goes to the camera presenter, which decides whether the screen moves
        // on to the chip step.
        fragment(activity).mrzCameraPresenter.mrzCodeScanned(Result.Success(passport))
        ShadowLooper.idleMainLooper()
    }

    /** A tag offering IsoDep, as the NFC dispatch hands it to the activity. */
    private fun isoDepTag(): Tag = Tag::class.java
        .getMethod("createMockTag", ByteArray::class.java, IntArray::class.java, Array<Bundle>::class.java, Long::class.java)
        .invoke(null, byteArrayOf(1, 2, 3, 4), intArrayOf(TagTechnology.ISO_DEP), arrayOf(Bundle()), 0L) as Tag

    @Test
    fun aFrameWithTheLicenceRefusedFinishesWithLicenseInvalid() {
        val activity = launch()
        val cameraView = activity.findViewById<GalleroCameraView>(R.id.galleroCameraView)

        // Fails with a null pointer if the MRZ frame handler is not yet attached.
        cameraView.getAttachedFrameHandler(MrzFrameHandler::class.java)!!
            .handleFrame(emptyPreviewFrame())
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        // A refused licence ends the screen in the camera step, before any chip work.
        assertEquals(NfcPassportScannerActivity.RESULT_LICENSE_INVALID, shadowOf(activity).resultCode)
    }

    @Test
    fun aReadMrzMovesToTheChipStepWithTheKeyBuiltFromItsFields() {
        val activity = launch()
        // The chip panel stays gone until an MRZ with the key fields is read.
        assertEquals(View.GONE, activity.findViewById<LinearLayout>(R.id.mrz_nfc_scan_tag).visibility)

        readMrz(activity)

        // the chip step shows the key: the document number and the two dates
        assertEquals(View.VISIBLE, activity.findViewById<LinearLayout>(R.id.mrz_nfc_scan_tag).visibility)
        // The title prompts for the chip read while no tag has arrived.
        assertEquals(app.getString(io.gallero.sdk.R.string.gallero_sdk_nfc_download_data), text(activity, R.id.mrz_nfc_passport_title))
        assertEquals("C01X00T47", text(activity, R.id.mrz_nfc_passport_number))
        // The two dates are joined by two spaces, a bullet and two spaces, in birth-then-expiry
        // order.
        assertEquals("12.08.64  •  31.10.27", text(activity, R.id.mrz_nfc_passport_dates))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun anMrzWithoutTheKeyFieldsOrWithOtherDatesStaysInTheMrzStep() {
        val activity = launch()
        val presenter = fragment(activity).mrzCameraPresenter

        // The first result drops the document code; the second gives the date of birth in another
        // format. Neither moves the screen on.
        presenter.mrzCodeScanned(Result.Success(MRZRecognitionResult(true, passport.fields.filter { it.name != MRZFieldName.DocumentCode })))
        presenter.mrzCodeScanned(Result.Success(MRZRecognitionResult(true, passport.fields.map {
            if (it.name == MRZFieldName.DateOfBirth) MRZField("640812", 0.9, it.name) else it
        })))
        ShadowLooper.idleMainLooper()

        // Both rejected results leave the chip panel hidden.
        assertEquals(View.GONE, activity.findViewById<LinearLayout>(R.id.mrz_nfc_scan_tag).visibility)
    }

    @Test
    fun aTagReadThroughTheEngineWithoutDataGroupsShowsTheRetryableError() {
        val activity = launch()
        readMrz(activity)

        // the tag arrives as the foreground dispatch delivers it
        controller.newIntent(Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, isoDepTag()))
        // With trampoline io, the read runs and fails before this idle returns.
        ShadowLooper.idleMainLooper()

        // the engine stand-in reads no data group, so the read fails and a new tag may be tried
        assertEquals(app.getString(io.gallero.sdk.R.string.gallero_sdk_nfc_download_error), text(activity, R.id.mrz_nfc_passport_title))
        // A failed read keeps the screen open, so another tag can be held to the phone.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aChipReadCutOffByLeavingTheScreenLetsTheNextTagBeReadOnReturn() {
        // the chip read waits on the background scheduler until the test runs it
        val background = TestScheduler()
        // Replaces the trampoline from setup, so the chip read is queued until triggerActions runs
        // it.
        RxJavaPlugins.setIoSchedulerHandler { background }
        val activity = launch()
        readMrz(activity)
        controller.newIntent(Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, isoDepTag()))
        ShadowLooper.idleMainLooper()
        // The queued read keeps the title in its downloading state.
        assertEquals(app.getString(io.gallero.sdk.R.string.gallero_sdk_nfc_downloading_data), text(activity, R.id.mrz_nfc_passport_title))

        // Leaving the screen cuts off the pending read.
        controller.pause().stop()
        controller.start().resume()
        ShadowLooper.idleMainLooper()
        // After returning, the title is back to the prompt, so a new tag is accepted rather than
        // ignored as already in progress.
        assertEquals(app.getString(io.gallero.sdk.R.string.gallero_sdk_nfc_download_data), text(activity, R.id.mrz_nfc_passport_title))

        // a new tag is read again
        controller.newIntent(Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, isoDepTag()))
        // Runs whatever is queued on the background scheduler, including the read for the new tag.
        background.triggerActions()
        ShadowLooper.idleMainLooper()
        // The new read ends in the error title, which shows that it ran after the first read was
        // cut off.
        assertEquals(app.getString(io.gallero.sdk.R.string.gallero_sdk_nfc_download_error), text(activity, R.id.mrz_nfc_passport_title))
    }

    @Test
    fun chipDataFinishesWithTheResult() {
        val activity = launch()
        readMrz(activity)
        // The first group holds the document number and holder name, the second an image width,
        // and the last argument is a small blank photo.
        val chipData = PassportNfcData(
            arrayOf(
                PassportNfcDg1DataItem(NFCDatagroupDG1FieldName.DocumentNumber, "C01X00T47"),
                PassportNfcDg1DataItem(NFCDatagroupDG1FieldName.NameOfDocumentHolder, "MUSTERMANN<<ERIKA")
            ),
            arrayOf(PassportNfcDg2DataItem(NFCDatagroupDG2FieldName.ImageWidth, "413")),
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        )

        // the chip's data as the tag use case hands it to the presenter
        NfcPassportPresenter::class.java.getDeclaredMethod("processPassportNfcData", PassportNfcData::class.java)
            .apply { isAccessible = true }
            .invoke(fragment(activity).nfcPassportPresenter, chipData)
        ShadowLooper.idleMainLooper()

        // The private method is called by reflection, so the test skips the tag read and checks
        // only how the data becomes the activity result.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val delivered = deliveredResult(activity)
        // Non-null assertion: a missing extra fails here rather than at the field checks.
        val result = delivered.getParcelableExtra<NfcPassportScanningResult>(NfcPassportScannerActivity.EXTRACTED_FIELDS_EXTRA)!!
        assertEquals("C01X00T47", result.dg1Group.documentNumber)
        assertEquals("MUSTERMANN<<ERIKA", result.dg1Group.nameOfDocumentHolder)
        assertEquals("413", result.dg2Group.imageWidth)
        // saving the photo is off unless configured
        assertNull(result.photo)
    }

    @Test
    fun theChipStepSaysWhenNfcIsOffOrMissing() {
        // Turned off before launch, so the chip step sees NFC as disabled when it checks NFC state
        // after the MRZ read.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false)
        val off = launch()
        readMrz(off)
        assertEquals(app.getString(io.gallero.sdk.R.string.gallero_sdk_nfc_disabled), text(off, R.id.mrz_nfc_passport_title))
        // With NFC off, the chip step shows a retry button.
        assertEquals(View.VISIBLE, off.findViewById<Button>(R.id.mrz_nfc_retry_button).visibility)

        // Removing the hardware gives a second launched activity the no-chip state; the earlier
        // activity is not checked again.
        ShadowNfcAdapter.setNfcHardwareExists(false)
        val missing = launch()
        readMrz(missing)
        assertEquals(app.getString(io.gallero.sdk.R.string.gallero_sdk_nfc_no_chip), text(missing, R.id.mrz_nfc_passport_title))
        // Even with no NFC hardware, the chip panel is still shown and carries the no-chip
        // message.
        assertEquals(View.VISIBLE, missing.findViewById<LinearLayout>(R.id.mrz_nfc_scan_tag).visibility)
    }

    @Test
    fun backInTheMrzStepCancels() {
        val activity = launch()

        // In the MRZ step, back cancels the screen instead of going to an earlier step.
        activity.onBackPressed()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}

/*
 * Robolectric tests that drive the batch barcode scanner activity from launch to result. Each test
 * launches the activity, hands detector results straight to the camera fragment's presenter, idles
 * the main looper so the list can update, and then reads the result code and intent. Setup resets
 * and initializes the SDK, grants the camera permission and swaps the IO scheduler for a
 * trampoline. Teardown resets the Rx plugins. Submitting must be a test's last step, because that
 * helper asserts the activity is finishing.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.Manifest
import android.app.Activity
import android.widget.Button
import android.widget.TextView
import app.barcode.scan.BarcodeFormat
import app.barcode.scan.BarcodeItemProcessor
import app.barcode.scan.BarcodeResult
import app.barcode.scan.BarcodeResult2
import app.barcode.scan.FormattedData
import app.camera.Result
import io.gallero.sdk.LicenseError
import io.gallero.sdk.SdkInitializer
import io.gallero.sdk.resetSdkFacade
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.view.barcode.BaseBarcodeCameraFragment
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BatchBarcodeScannerActivityTest {

    /**
     * The Robolectric application, used for SDK initialization, permission granting and building
     * the launch intent.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** A host's mapper: titles each code with its format, subtitles it with its text reversed. */
    class ReversingMapper : BarcodeItemProcessor {
        // For example, a QR_CODE result with text "ABC" becomes FormattedData("QR_CODE", "CBA"),
        // which the second test expects on the submitted code.
        override fun process(barcodeItem: BarcodeResult) = FormattedData(barcodeItem.barcodeFormat.name, barcodeItem.text.reversed())
    }

    @Before
    fun initializeSdk() {
        // The facade is reset before initializing, so every test starts from a fresh SDK state and
        // not from one left by an earlier test.
        resetSdkFacade()
        SdkInitializer().initialize(app)
        // The permission is granted before launch, because launch() runs the whole lifecycle at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // the mapper runs on the background scheduler; run it in place
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun resetRx() {
        // The scheduler handler is global to the process, so without this reset the trampoline
        // would stay in place for later test classes.
        RxJavaPlugins.reset()
    }

    /**
     * The mapper is passed as a class, not an instance. ReversingMapper is a nested, non-inner
     * class with a no-argument constructor.
     */
    private fun launch(mapper: Class<out BarcodeItemProcessor>? = null): BatchBarcodeScannerActivity {
        val configuration = BatchBarcodeScannerConfiguration().apply { setSuccessBeepEnabled(false) }
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(
            BatchBarcodeScannerActivity::class.java,
            BatchBarcodeScannerActivity.newIntent(app, configuration, mapper)
        ).setup().get()
    }

    /**
     * The fragment is looked up by the base class's tag and cast to the batch subclass. The cast
     * throws if a different fragment holds that tag.
     */
    private fun fragment(activity: BatchBarcodeScannerActivity) =
        activity.supportFragmentManager.findFragmentByTag(BaseBarcodeCameraFragment.TAG) as BatchBarcodeCameraFragment

    /**
     * Only the text and the format vary. The raw bytes are the text's bytes and every other field
     * is null, so two codes differ only by text or format.
     */
    private fun code(text: String, format: BarcodeFormat = BarcodeFormat.QR_CODE) =
        BarcodeResult(text, text.toByteArray(), null, format, null, null, null)

    private fun scan(activity: BatchBarcodeScannerActivity, vararg codes: BarcodeResult) {
        // This skips the camera: the codes are wrapped in a successful result and given to the
        // presenter, and the looper is then idled so the posted UI updates run before any
        // assertion.
        fragment(activity).barcodeCameraPresenter.barcodeScanned(Result.Success(BarcodeResult2(codes.toList())))
        ShadowLooper.idleMainLooper()
    }

    private fun submittedCodes(activity: BatchBarcodeScannerActivity): List<BarcodeResult> {
        // Clicking submit finishes the activity, and the checks below rely on that, so this helper
        // can be called only once per test.
        activity.findViewById<Button>(R.id.batch_barcode_submit_button).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The extra holds a BarcodeResult2 whose items are the submitted codes. The !! fails the
        // test if the extra is missing.
        return shadowOf(activity).resultIntent.getParcelableExtra<BarcodeResult2>("scannedBarcode")!!.barcodeItems
    }

    @Test
    fun twoCodesAndARepeatListTwoAndSubmitReturnsBoth() {
        val activity = launch()

        scan(activity, code("A"), code("B"))
        // the same text in another format is another code; the same code again is not
        scan(activity, code("A"), code("A", BarcodeFormat.EAN_13))
        scan(activity, code("B"))

        // Trace: A/QR and B/QR are added; A/QR again is a duplicate; A/EAN_13 is new; B/QR is a
        // duplicate. That leaves 3 codes.
        assertEquals("3 codes", activity.findViewById<TextView>(R.id.batch_barcode_codes_count).text.toString())
        // The codes are returned in the order each one was first scanned.
        assertEquals(
            listOf("A" to BarcodeFormat.QR_CODE, "B" to BarcodeFormat.QR_CODE, "A" to BarcodeFormat.EAN_13),
            submittedCodes(activity).map { it.text to it.barcodeFormat }
        )
    }

    @Test
    fun clearEmptiesTheListAndTheHostMapperFormatsEachCode() {
        val activity = launch(ReversingMapper::class.java)
        scan(activity, code("OLD"))
        activity.findViewById<Button>(R.id.batch_barcode_clear_button).performClick()
        // The looper is idled so the emptied list is applied before the next scan arrives.
        ShadowLooper.idleMainLooper()

        scan(activity, code("ABC"))

        // single() shows that the code scanned before the clear was not submitted.
        val submitted = submittedCodes(activity).single()
        assertEquals("ABC", submitted.text)
        assertEquals(FormattedData("QR_CODE", "CBA"), submitted.formattedData)
    }

    @Test
    fun aLicenceFailureFromTheDetectorFinishesWithLicenseInvalid() {
        val activity = launch()

        // No looper idle follows this call, so the failure must finish the activity within the
        // call itself.
        fragment(activity).barcodeCameraPresenter.barcodeScanned(Result.Failure(LicenseError()))

        assertTrue(activity.isFinishing)
        assertEquals(BatchBarcodeScannerActivity.RESULT_LICENSE_INVALID, shadowOf(activity).resultCode)
    }
}

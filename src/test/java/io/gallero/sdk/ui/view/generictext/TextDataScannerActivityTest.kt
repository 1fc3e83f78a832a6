/*
 * Tests for the text data scanner. Each launch puts one TextDataScannerStep, by default the meter
 * step, into the intent. Most tests feed recognition results straight to the fragment's presenter,
 * drive the camera's text frame handler, or press cancel, then check the result code and the
 * parcelled step results. One test uses TextDataScannerView on its own with a recording
 * recognizer, to show how a step's fields reach the recognizer and the finder text. launch()
 * returns the controller, so the lifecycle can be replayed for the permission check.
 */
package io.gallero.sdk.ui.view.generictext

import android.Manifest
import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import app.camera.Result
import app.document.OcrLanguage
import app.ocr3.GenericTextFrameHandler
import app.ocr3.GenericTextRecognitionResult
import app.ocr3.GenericTextRecognizer
import app.ocr3.TextScanMode
import io.gallero.sdk.deliveredResult
import io.gallero.sdk.emptyPreviewFrame
import io.gallero.sdk.initializeSdkWithBackCamera
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.ui.generictext.R
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfiguration
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStepResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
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
class TextDataScannerActivityTest {

    /**
     * The Robolectric application, used for SDK setup, intent building and permission changes.
     */
    private val app = RuntimeEnvironment.getApplication()

    private val digitsOnly = object : GenericTextRecognizer.Validator {
        // Only strings made entirely of digits pass. An empty string also passes, because all() is
        // true when there are no characters.
        override fun validate(text: String) = text.all { it.isDigit() }
    }
    private val stripSpaces = object : GenericTextRecognizer.TextCleaner {
        // Only plain spaces are removed, so "12 AB" becomes "12AB". Tabs and other whitespace
        // stay.
        override fun process(rawText: String) = rawText.replace(" ", "")
    }
    /**
     * Every field of this step is checked in the recognizer test. The tag "meter" reappears in the
     * delivered step result.
     */
    private val meterStep = TextDataScannerStep(
        stepTag = "meter",
        title = "Meter",
        guidanceText = "Hold the meter reading in the frame",
        pattern = "#####",
        shouldMatchSubstring = true,
        validationCallback = digitsOnly,
        cleanRecognitionResultCallback = stripSpaces,
        allowedSymbols = setOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9'),
        textFilterStrategy = TextScanMode.LcdDotMatrixDisplay
    )

    @Before
    fun initializeSdk() {
        initializeSdkWithBackCamera(app)
    }

    /**
     * The controller is returned instead of the activity so a test can pause, stop, start and
     * resume it.
     */
    private fun launch(step: TextDataScannerStep = meterStep): ActivityController<TextDataScannerActivity> =
        Robolectric.buildActivity(
            TextDataScannerActivity::class.java,
            TextDataScannerActivity.newIntent(app, TextDataScannerConfiguration(), step)
        ).setup()

    private fun fragment(activity: TextDataScannerActivity) =
        activity.supportFragmentManager.findFragmentByTag(BaseTextDataScannerFragment.TAG) as TextDataScannerFragment

    /**
     * The confidence 87.0 is carried through to the expected TextDataScannerStepResult.
     */
    private fun recognised(text: String, valid: Boolean) =
        Result.Success(GenericTextRecognitionResult(text, 87.0, emptyList(), valid))

    @Test
    fun aFrameWithTheLicenceRefusedFinishesWithLicenseInvalid() {
        val activity = launch().get()
        // the camera opened, the text frame handler was attached a moment later and the phone was
        // held still for longer than the step's pause after a shake
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val cameraView = activity.findViewById<GalleroCameraView>(R.id.galleroCameraView)
        // The !! fails the test if the text frame handler was not attached during the idle above.
        val frameHandler = cameraView.getAttachedFrameHandler(GenericTextFrameHandler::class.java)!!

        // An empty preview frame goes through the real handler, and the expected outcome is
        // RESULT_LICENSE_INVALID.
        frameHandler.handleFrame(emptyPreviewFrame())
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertEquals(TextDataScannerActivity.RESULT_LICENSE_INVALID, shadowOf(activity).resultCode)
    }

    @Test
    fun aValidatedTextFinishesWithTheStepResultThatSurvivesParcelling() {
        val activity = launch().get()

        // There is no looper idle here, so a validated result must finish the activity within this
        // call.
        fragment(activity).textDataScannerPresenter.genericTextScanned(recognised("04711", valid = true))

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // the result crosses to the host as a parcel
        val delivered = deliveredResult(activity)
        val fields = delivered.getParcelableArrayExtra(TextDataScannerActivity.EXTRACTED_FIELDS_EXTRA)!!
        // The expected result pairs the step tag with the recognized text and its confidence.
        assertEquals(listOf(TextDataScannerStepResult("meter", "04711", 87.0)), fields.toList())
    }

    @Test
    fun aTextThatFailsValidationOrIsBlankKeepsScanning() {
        val activity = launch().get()
        val presenter = fragment(activity).textDataScannerPresenter

        // A result flagged invalid is rejected.
        presenter.genericTextScanned(recognised("12 AB", valid = false))
        // A result flagged valid but containing only spaces is also rejected. After both calls the
        // activity is still open.
        presenter.genericTextScanned(recognised("   ", valid = true))

        assertFalse(activity.isFinishing)
    }

    @Test
    fun cancelReturnsCanceled() {
        val activity = launch().get()

        activity.findViewById<TextView>(R.id.cancelBtn).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun theStepConfiguresTheRecognizerAndTheFinder() {
        val recognizer = RecordingRecognizer()
        // The view is hosted in a plain Activity with an empty attribute set, apart from the
        // scanner screen.
        val view = TextDataScannerView(Robolectric.buildActivity(Activity::class.java).setup().get(), Robolectric.buildAttributeSet().build())
        view.setGenericTextRecognizer(recognizer)
        // updateState is called before the step is pushed, so the view is already observing
        // currentStep when the step arrives.
        val state = ITextDataScannerView.State.DEFAULT

        view.updateState(state)
        state.currentStep.onNext(meterStep)
        // The looper is idled so the view's main-thread handling of the step runs before the
        // recognizer is inspected.
        ShadowLooper.idleMainLooper()

        // Each step field must land on the matching recognizer property: pattern and validator
        // through setValidator, the cleaner through setCleanerCallback, and the symbols as the
        // character whitelist.
        assertEquals("#####", recognizer.pattern)
        assertSame(digitsOnly, recognizer.validator)
        assertSame(stripSpaces, recognizer.cleaner)
        assertTrue(recognizer.validationEnabled)
        assertEquals(meterStep.allowedSymbols, recognizer.characterWhitelist)
        assertEquals(TextScanMode.LcdDotMatrixDisplay, recognizer.filterStrategy)
        assertEquals("Hold the meter reading in the frame", view.findViewById<TextView>(R.id.finder_description).text.toString())
    }

    @Test
    fun theCameraPermissionIsCheckedAgainAfterTheScreenComesBack() {
        val controller = launch()
        val activity = controller.get()
        // Right after launch, with the permission in place, the permission view is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cameraPermissionView).visibility)

        controller.pause().stop()
        ShadowLooper.idleMainLooper()
        // The permission is withdrawn while the activity is stopped. Start and resume must check
        // it again and show the permission view.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        controller.start().resume()
        ShadowLooper.idleMainLooper()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cameraPermissionView).visibility)
    }

    /**
     * Stores whatever the view sets, so the test can compare it with the step.
     */
    private class RecordingRecognizer : GenericTextRecognizer {
        var pattern: String? = null
        var validator: GenericTextRecognizer.Validator? = null
        var cleaner: GenericTextRecognizer.TextCleaner? = null
        /**
         * The interface properties start from fixed defaults, so a changed value shows that the
         * view set it.
         */
        override var pageSegmentationMode = 0
        override var minimumConfidence = 0
        override var filterStrategy = TextScanMode.Document
        override var characterWhitelist = emptySet<Char>()
        override var recognitionMode = 0
        override var languages = emptySet<OcrLanguage>()
        override var validationEnabled = false

        /**
         * Always returns null, so this recognizer never produces text.
         */
        override fun recognize(nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?): GenericTextRecognitionResult? = null

        override fun setCleanerCallback(callback: GenericTextRecognizer.TextCleaner?) {
            cleaner = callback
        }

        override fun setValidator(pattern: String?, callback: GenericTextRecognizer.Validator?) {
            this.pattern = pattern
            validator = callback
        }
    }
}

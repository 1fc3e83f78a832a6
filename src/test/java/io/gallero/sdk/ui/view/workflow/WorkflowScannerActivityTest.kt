/*
 * Drives WorkflowScannerActivity under Robolectric through one- or two-step workflows and checks
 * which step is shown, when the activity finishes, and the result code and extras it delivers.
 * Tests launch the activity, find the camera fragment's presenter by its tag, and feed it snapped
 * pages or frame results. Only the licence test goes through the camera view's frame handler
 * instead. After each call the main looper is idled so posted UI work lands before the asserts.
 * The Before hook makes RxJava's io work run inline, one test holds that work in a TestScheduler
 * instead, and the After hook resets the plugins.
 */
package io.gallero.sdk.ui.view.workflow

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.barcode.scan.BarcodeFormat
import app.barcode.scan.BarcodeResult
import app.barcode.scan.BarcodeResult2
import app.page.PagesKit
import io.gallero.sdk.R
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.deliveredResult
import io.gallero.sdk.emptyPreviewFrame
import io.gallero.sdk.initializeSdkWithBackCamera
import io.gallero.sdk.ui.entity.workflow.BarCodeWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.ContourDetectorWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.MachineReadableZoneWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.ScanBarCodeWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanDocumentPageWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanMachineReadableZoneWorkflowStep
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfiguration
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WorkflowScannerActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The asserts read these titles back from the finder and from the delivered results, so
     * renaming a step means changing those asserts too.
     */
    private val page = ScanDocumentPageWorkflowStep(title = "Front", message = "Hold the page in view")
    private val code = ScanBarCodeWorkflowStep(title = "Code", message = "Scan the code on the back")

    /** A barcode step that refuses results without any barcode. */
    object NeedsABarcode : WorkflowStep.WorkflowStepValidationHandler<BarCodeWorkflowStepResult> {
        // The ?. call turns a null barcodeResults into a null list, so isNullOrEmpty refuses that
        // as well as an empty item list; returning null accepts the result and lets the step
        // finish.
        override fun invoke(it: BarCodeWorkflowStepResult) =
            if (it.barcodeResults?.barcodeItems.isNullOrEmpty()) WorkflowStepError(1, "No barcode", WorkflowStepError.ShowMode.TOAST) else null
    }

    @Before
    fun initializeSdk() {
        initializeSdkWithBackCamera(app)
        // the presenter's background work runs in place
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun resetRx() {
        // Clears both the inline handler and any TestScheduler a test installed, so later tests
        // get RxJava's default schedulers.
        RxJavaPlugins.reset()
    }

    /**
     * Robolectric's setup creates, starts and resumes the activity with the given steps in order
     * and the success beep turned off.
     */
    private fun launch(vararg steps: WorkflowStep): WorkflowScannerActivity {
        val activity = Robolectric.buildActivity(
            WorkflowScannerActivity::class.java,
            WorkflowScannerActivity.newIntent(app, WorkflowScannerConfiguration().apply { setSuccessBeepEnabled(false) }, Workflow(steps.toList(), "two sides"))
        ).setup().get()
        // Advances the main looper's clock by two seconds and runs what comes due, so work delayed
        // at startup is done before the test acts.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        return activity
    }

    /**
     * The cast throws if no WorkflowCameraFragment is attached under this tag.
     */
    private fun presenter(activity: WorkflowScannerActivity) =
        (activity.supportFragmentManager.findFragmentByTag("CameraFragmentTAG") as WorkflowCameraFragment).workflowCameraPresenter

    /**
     * Detection defaults to OK, so only the rejected-frame test passes a second value.
     */
    private fun frameResult(result: WorkflowStepResult, detection: DetectionResult = DetectionResult.OK) =
        WorkflowFrameHandler.DetectedFrameData(detectionResult = detection, workflowStepResult = result)

    private fun title(activity: Activity) = activity.findViewById<TextView>(R.id.finder_title).text.toString()

    @Test
    fun theShutterButtonIsShownAgainOnTheNextStepAfterAPicture() {
        val back = ScanDocumentPageWorkflowStep(title = "Back", message = "Turn the page over")
        val activity = launch(page, back)

        // Snapping the first of two page steps moves to the second, which must then show both its
        // title and the shutter button.
        presenter(activity).pageSnapped(PagesKit.jpeg(40, 30), 0)
        ShadowLooper.idleMainLooper()

        assertEquals("Back", title(activity))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.shutterBtn).visibility)
    }

    @Test
    fun theLastPageIsCommittedOnTheBackgroundSchedulerBeforeTheResult() {
        // Replaces the inline handler, so io work now waits in this scheduler until triggerActions
        // runs it.
        val background = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { background }
        val activity = launch(page)

        presenter(activity).pageSnapped(PagesKit.jpeg(40, 30), 0)
        // The test expects two rounds: this round and the looper pass handle the snapped page but
        // leave the activity open, and the commit runs only on the second triggerActions.
        background.triggerActions()
        ShadowLooper.idleMainLooper()
        // the saved page completes the last step; its commit waits for the background scheduler
        assertFalse(activity.isFinishing)

        background.triggerActions()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aFrameWithTheLicenceRefusedFinishesWithLicenseInvalid() {
        val activity = launch(page, code)
        val cameraView = activity.findViewById<GalleroCameraView>(R.id.galleroCameraView)

        // The !! fails if no WorkflowFrameHandler is attached; no step result is fed, so the test
        // expects the handler's answer to this empty frame alone to end the activity with
        // RESULT_LICENSE_INVALID.
        cameraView.getAttachedFrameHandler(WorkflowFrameHandler::class.java)!!
            .handleFrame(emptyPreviewFrame())
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertEquals(WorkflowScannerActivity.RESULT_LICENSE_INVALID, shadowOf(activity).resultCode)
    }

    @Test
    fun aPageThenABarcodeStepReturnsBothResults() {
        val activity = launch(page, code)
        val presenter = presenter(activity)
        assertEquals("Front", title(activity))

        // the page step: a good frame, then the snapped photo (auto-snap or shutter)
        presenter.onNewDetectionResult(frameResult(ContourDetectorWorkflowStepResult(page, detectionResult = DetectionResult.OK)))
        // One step remains, so the snapped page must move the finder to 'Code' without finishing
        // the activity.
        presenter.pageSnapped(PagesKit.jpeg(40, 30), 0)
        ShadowLooper.idleMainLooper()
        assertFalse(activity.isFinishing)
        assertEquals("Code", title(activity))

        // the barcode step: its frame result ends the workflow
        presenter.onNewDetectionResult(frameResult(BarCodeWorkflowStepResult(code, barcodeResults = BarcodeResult2(emptyList()))))
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val data = deliveredResult(activity)
        assertEquals(listOf("Front", "Code"), data.getParcelableExtra<Workflow>(WorkflowScannerActivity.WORKFLOW_EXTRA)!!.steps.map { it.title })
        val results = data.getParcelableArrayListExtra<WorkflowStepResult>(WorkflowScannerActivity.WORKFLOW_RESULT_EXTRA)!!
        assertEquals(listOf("Front", "Code"), results.map { it.step.title })
        // Only the step finished by pageSnapped carries a capturedPage; the step finished by a
        // frame result has none.
        assertNotNull(results[0].capturedPage)
        assertNull(results[1].capturedPage)
        assertTrue(results[1] is BarCodeWorkflowStepResult)
    }

    @Test
    fun aStepThatKeepsItsFrameEndsWithTheFrameAsAPage() {
        val mrz = ScanMachineReadableZoneWorkflowStep(title = "MRZ", message = "Hold the passport's MRZ in view")
        val activity = launch(mrz)

        // 640 * 480 * 3 / 2 = 460800 bytes is one 4:2:0 YUV frame of 640 x 480: 307200 luma bytes
        // plus 153600 chroma bytes.
        presenter(activity).onNewDetectionResult(WorkflowFrameHandler.DetectedFrameData(frame = ByteArray(640 * 480 * 3 / 2),
            frameOrientation = 0, frameWidth = 640, frameHeight = 480, workflowStepResult = MachineReadableZoneWorkflowStepResult(mrz)))
        ShadowLooper.idleMainLooper()

        // the frame's width and height reach YuvImage's JPEG conversion, and the page joins the step's result
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val results = deliveredResult(activity).getParcelableArrayListExtra<WorkflowStepResult>(WorkflowScannerActivity.WORKFLOW_RESULT_EXTRA)!!
        assertNotNull(results.single().videoFramePage)
    }

    @Test
    fun aPageFrameThatIsNotOkDoesNotStoreAResult() {
        val activity = launch(page, code)
        val presenter = presenter(activity)

        // Both the step result and the frame data carry OK_BUT_TOO_SMALL; such a frame must leave
        // the page step current.
        presenter.onNewDetectionResult(frameResult(ContourDetectorWorkflowStepResult(page, detectionResult = DetectionResult.OK_BUT_TOO_SMALL), DetectionResult.OK_BUT_TOO_SMALL))
        ShadowLooper.idleMainLooper()

        assertEquals("Front", title(activity))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aStepWhoseValidationFailsStaysUntilAValidResult() {
        val checked = code.copy(workflowStepValidation = NeedsABarcode)
        val activity = launch(checked)
        val presenter = presenter(activity)

        // With an empty item list NeedsABarcode returns an error, so the step stays.
        presenter.onNewDetectionResult(frameResult(BarCodeWorkflowStepResult(checked, barcodeResults = BarcodeResult2(emptyList()))))
        ShadowLooper.idleMainLooper()
        assertFalse(activity.isFinishing)

        // One QR result makes the item list non-empty, so the validation passes.
        val qr = BarcodeResult("4006381333931", "4006381333931".toByteArray(), 0, null, BarcodeFormat.QR_CODE, null, null)
        presenter.onNewDetectionResult(frameResult(BarCodeWorkflowStepResult(checked, barcodeResults = BarcodeResult2(listOf(qr)))))
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun cancelFinishesWithCanceled() {
        val activity = launch(page, code)

        // No looper idling follows, so the click itself must finish the activity.
        activity.findViewById<TextView>(R.id.cancelBtn).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}

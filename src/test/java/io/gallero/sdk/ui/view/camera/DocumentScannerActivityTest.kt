/*
 * Tests for the document scanner activity. Most tests give the camera fragment's presenter a small
 * synthetic JPEG, as if the camera had taken it, then check the result code, the returned Page
 * objects and the files in page storage. The licence test instead drives the contour frame handler
 * attached to the camera view. Setup trampolines the IO scheduler so page saving runs in place.
 * One test replaces it with a TestScheduler to step the background work by hand, and teardown
 * resets the handler either way.
 */
package io.gallero.sdk.ui.view.camera

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.TextView
import app.detection.ContourDetectorFrameHandler
import app.page.Page
import io.gallero.sdk.R
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.emptyPreviewFrame
import io.gallero.sdk.initializeSdkWithBackCamera
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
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
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DocumentScannerActivityTest {

    /**
     * The Robolectric application, shared by SDK setup, intent building and storage lookups.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun initializeSdk() {
        initializeSdkWithBackCamera(app)
        // pictures are saved on the background scheduler; save them in place
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun resetRx() {
        // This reset keeps either the trampoline or the TestScheduler from carrying over into
        // other tests.
        RxJavaPlugins.reset()
    }

    /**
     * setup() returns the activity already resumed, with its camera fragment attached.
     */
    private fun launch(configuration: DocumentScannerConfiguration = DocumentScannerConfiguration()): DocumentScannerActivity =
        Robolectric.buildActivity(DocumentScannerActivity::class.java, DocumentScannerActivity.newIntent(app, configuration))
            .setup().get()

    private fun presenter(activity: DocumentScannerActivity) =
        (activity.supportFragmentManager.findFragmentByTag(CameraFragment.TAG) as CameraFragment).cameraPresenter

    /** What the camera hands over: a JPEG of a white sheet on a dark desk. */
    private fun picture(): ByteArray {
        // Size 64x48. The white area below spans x 8 to 55 and y 6 to 41, a 48x36 sheet with
        // 8-pixel side borders and 6-pixel top and bottom borders.
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.DKGRAY)
        for (x in 8 until 56) for (y in 6 until 42) bitmap.setPixel(x, y, Color.WHITE)
        // The bitmap is encoded as a JPEG at quality 90 and returned as raw bytes, the form
        // pageSnapped takes.
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    private fun snap(activity: DocumentScannerActivity) {
        // The picture goes straight to the presenter, and the looper is then idled so the result
        // handling posted to the main thread runs.
        presenter(activity).pageSnapped(picture(), 0)
        ShadowLooper.idleMainLooper()
    }

    private fun returnedPages(activity: DocumentScannerActivity): List<Page> {
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Each parcelable in the array is cast to Page. The !! fails the test if the extra is
        // absent.
        return shadowOf(activity).resultIntent.getParcelableArrayExtra(DocumentScannerActivity.SNAPPED_PAGE_EXTRA)!!.map { it as Page }
    }

    /** Every file under the SDK's storage folder (pages and draft pages). */
    private fun storedFiles(): List<File> =
        SdkFacade(app).component!!.pageStorage().getPageDir("any").parentFile!!.parentFile!!
            .walk().filter { it.isFile }.toList()

    @Test
    fun aFrameWithTheLicenceRefusedFinishesWithLicenseInvalid() {
        val activity = launch()
        // One second of main-looper time is let pass before the frame handler is looked up. The !!
        // on the next lookup fails if the handler is not attached by then.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val cameraView = activity.findViewById<GalleroCameraView>(R.id.galleroCameraView)
        val frameHandler = cameraView.getAttachedFrameHandler(ContourDetectorFrameHandler::class.java)!!

        // An empty preview frame is pushed through the real frame handler, and the expected
        // outcome is RESULT_LICENSE_INVALID.
        frameHandler.handleFrame(emptyPreviewFrame())
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertEquals(DocumentScannerActivity.RESULT_LICENSE_INVALID, shadowOf(activity).resultCode)
    }

    @Test
    fun aSnappedPictureBecomesAPageThatIsReturnedAndStored() {
        // The 300x200 limit set here must come back on the returned page as ImageSize(300, 200).
        val activity = launch(DocumentScannerConfiguration().apply { setDocumentImageSizeLimit(300, 200) })

        snap(activity)

        val page = returnedPages(activity).single()
        assertEquals(Page.ImageSize(300, 200), page.documentImageSizeLimit)
        val pageStorage = SdkFacade(app).component!!.pageStorage()
        // The original image must exist in page storage once the result is delivered.
        assertTrue(pageStorage.getOriginalImage(page.pageId).exists())
    }

    @Test
    fun theSnappedPageIsCommittedOnTheBackgroundSchedulerBeforeTheResult() {
        val background = TestScheduler()
        // Work queued on this scheduler runs only when triggerActions() is called, so the test
        // controls each background step.
        RxJavaPlugins.setIoSchedulerHandler { background }
        val activity = launch()

        presenter(activity).pageSnapped(picture(), 0)
        // The first trigger runs the save. The commit it schedules is queued again and does not
        // run yet.
        background.triggerActions()
        ShadowLooper.idleMainLooper()
        // the page is saved; its commit waits for the background scheduler
        assertFalse(activity.isFinishing)

        // The second trigger runs the commit, and the idle then delivers the result.
        background.triggerActions()
        ShadowLooper.idleMainLooper()
        assertEquals(1, returnedPages(activity).size)
    }

    @Test
    fun multiPageModeCountsPagesAndClosesAtThePageLimit() {
        val configuration = DocumentScannerConfiguration().apply {
            // Multi-page mode with a limit of 2. The title format "%d taken" shows "1 taken" after
            // one snap.
            setMultiPageEnabled(true)
            setMaxNumberOfPages(2)
            setPageCounterButtonTitle("%d taken")
        }
        val activity = launch(configuration)

        snap(activity)
        assertFalse(activity.isFinishing)
        assertEquals("1 taken", activity.findViewById<TextView>(R.id.saveBtn).text.toString())
        // The second snap reaches the limit, so the activity finishes without the save button
        // being pressed.
        snap(activity)

        // Counting distinct ids shows that the two snaps produced two separate pages.
        assertEquals(2, returnedPages(activity).map { it.pageId }.distinct().size)
    }

    @Test
    fun cancelDeletesTheDraftPagesAndCancels() {
        val activity = launch(DocumentScannerConfiguration().apply { setMultiPageEnabled(true) })
        // A snapshot of the stored files before any snap. The snap adds draft files, and
        // cancelling must remove exactly those.
        val before = storedFiles()
        snap(activity)
        assertTrue(storedFiles().size > before.size)

        activity.findViewById<TextView>(R.id.cancelBtn).performClick()
        // The looper is idled so the deletion work posted by cancel runs before the checks.
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(before, storedFiles())
    }
}

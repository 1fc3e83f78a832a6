/*
 * Exercises the multiple objects detector screen by launching it, then swapping in a presenter
 * built from the activity's component. This presenter's detect-and-save use case runs on the SDK's
 * real page processor, page storage and image processor. Detection comes from a local
 * MultipleObjectsDetector that returns fixed normalised polygons, and both presenter schedulers
 * are set to trampoline, so a snapped photo is detected, cropped into pages and saved within the
 * call. Tests check single-shot mode, where one photo returns one saved page per object, and batch
 * mode, where the save button counts pages until the maximum is reached. The licence refusal and
 * cancel paths are also covered.
 */
package io.gallero.sdk.ui.view.multiple_objects

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.view.View
import android.widget.TextView
import app.page.PagesKit
import app.detection.multipleobjects.MultipleObjectsFrameHandler
import app.page.Page
import app.page.PageImages
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.multipleobjectsscanner.model.Polygon
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.deliveredResult
import io.gallero.sdk.emptyPreviewFrame
import io.gallero.sdk.initializeSdkWithBackCamera
import io.gallero.sdk.ui.multipleobjects.R
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.interactor.DetectSaveMultipleObjectsUseCase
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfiguration
import io.reactivex.schedulers.Schedulers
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
class MultipleObjectsDetectorActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Corners are fractions of the image size, in clockwise order from top-left; this polygon lies
     * in the left half of the image.
     */
    private val left = listOf(PointF(0.1f, 0.1f), PointF(0.4f, 0.1f), PointF(0.4f, 0.5f), PointF(0.1f, 0.5f))
    /**
     * Does not overlap the left polygon, so the two can be told apart in the returned pages.
     */
    private val right = listOf(PointF(0.6f, 0.2f), PointF(0.9f, 0.2f), PointF(0.9f, 0.8f), PointF(0.6f, 0.8f))

    /** The engine's detection answer for a photo: the given polygons (the stand-in finds none). */
    private class Objects(private val polygons: List<List<PointF>>) : MultipleObjectsDetector {
        // Parameters are ignored; detection always answers with the fixed polygons.
        override fun setParams(params: MultipleObjectsDetector.Params) {}
        // Each fraction is scaled to pixels and truncated: x 0.4 on a 40-pixel-wide image becomes
        // 16. The fractional list is passed along unchanged as the polygon's third argument.
        override fun detectOnBitmap(image: Bitmap, orientation: Int) =
            polygons.map { Polygon(DetectionResult.OK, it.map { p -> Point((p.x * image.width).toInt(), (p.y * image.height).toInt()) }, it) }
        // Preview frames get a blank bitmap of the frame's size, so the camera path and the photo
        // path report the same polygons.
        override fun detectOnNV21(nv21: ByteArray, width: Int, height: Int, orientation: Int) = detectOnBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), orientation)
    }

    @Before
    fun initializeSdk() {
        initializeSdkWithBackCamera(app)
    }

    private fun launch(configuration: MultipleObjectsDetectorConfiguration = MultipleObjectsDetectorConfiguration()): MultipleObjectsDetectorActivity {
        val activity = Robolectric.buildActivity(
            MultipleObjectsDetectorActivity::class.java,
            MultipleObjectsDetectorActivity.newIntent(app, configuration)
        ).setup().get()
        // Two simulated seconds let startup posts, such as attaching the frame handler, run before
        // the test acts.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        return activity
    }

    private fun fragment(activity: MultipleObjectsDetectorActivity) =
        activity.supportFragmentManager.findFragmentByTag(BaseMultipleObjectsDetectorFragment.TAG) as MultipleObjectsDetectorFragment

    /**
     * The screen's presenter as its component builds it, with the detect-and-save use case on the
     * SDK's page storage and image processing and the given detection answers, running in place.
     */
    private fun presenterDetecting(activity: MultipleObjectsDetectorActivity, vararg polygons: List<PointF>): MultipleObjectsDetectorPresenter {
        // Taking the processors and storage from the activity's component means the pages land
        // where the activity's own storage can load them back.
        val ui = activity.getComponent()
        val fragment = fragment(activity)
        val useCase = DetectSaveMultipleObjectsUseCase(ui.pageProcessor(), ui.pageFileStorage(), ui.imageProcessor(), Objects(polygons.toList()))
        // Trampoline schedulers run each step on the calling thread. Assigning the presenter to
        // the fragment replaces the one the fragment created.
        return MultipleObjectsDetectorPresenter(CheckCameraPermissionUseCase(app), useCase, fragment.getNavigator(), Schedulers.trampoline(), Schedulers.trampoline())
            .also { fragment.presenter = it }
    }

    @Test
    fun aFrameWithTheLicenceRefusedFinishesWithLicenseInvalid() {
        val activity = launch()
        val cameraView = activity.findViewById<GalleroCameraView>(R.id.cameraView)

        cameraView.getAttachedFrameHandler(MultipleObjectsFrameHandler::class.java)!!
            .handleFrame(emptyPreviewFrame())
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertEquals(MultipleObjectsDetectorActivity.RESULT_LICENSE_INVALID, shadowOf(activity).resultCode)
    }

    @Test
    fun aPhotoBecomesOneSavedPagePerObjectReturnedOnClose() {
        val activity = launch()
        val presenter = presenterDetecting(activity, left, right)
        // The presenter needs the detector view bound through resume before a snapped image can
        // reach the screen.
        presenter.resume(fragment(activity).view!!.findViewById(R.id.multipleObjectsDetectorView))

        presenter.imageSnapped(PagesKit.jpeg(40, 30), 0)
        // Idling runs the finish and result delivery that follow saving.
        ShadowLooper.idleMainLooper()

        // With batch mode off, a single photo closes the screen.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val pages = MultipleObjectsDetectorActivity.parseActivityResult(deliveredResult(activity))
        assertEquals(2, pages.size)
        // Pages come back in detection order, and each page's polygon equals its input fractions
        // to within 1e-5.
        listOf(left, right).zip(pages).forEach { (polygon, page) ->
            polygon.zip(page.polygon).forEach { (expected, actual) ->
                assertEquals(expected.x, actual.x, 1e-5f)
                assertEquals(expected.y, actual.y, 1e-5f)
            }
        }
        // Each object is saved as a separate page with its own id.
        assertEquals(2, pages.map { it.pageId }.distinct().size)
        val storage = activity.getComponent().pageFileStorage()
        pages.forEach {
            // A page only passes if its document image was written to storage, not just listed in
            // the result.
            assertTrue(storage.loadImage(it.pageId, PageImages.PageImageType.DOCUMENT) != null)
        }
    }

    @Test
    fun batchModeKeepsSnappingUntilTheMaximumAndCountsOnSave() {
        val activity = launch()
        val presenter = presenterDetecting(activity, left, right).apply {
            // as the configuration's batch mode and maximum set them
            setBatchEnabled(true)
            setMaxScannedObjects(3)
        }
        presenter.resume(fragment(activity).view!!.findViewById(R.id.multipleObjectsDetectorView))

        presenter.imageSnapped(PagesKit.jpeg(40, 30), 0)
        ShadowLooper.idleMainLooper()

        // Two pages are below the maximum of three, so the screen stays open for more photos.
        assertFalse(activity.isFinishing)
        val save = activity.findViewById<TextView>(R.id.saveButton)
        assertEquals(View.VISIBLE, save.visibility)
        // The save button's text is built from the format string with the running page count.
        assertEquals(app.getString(io.gallero.sdk.R.string.multiple_object_detector_snapped_pages_count_format, 2), save.text.toString())

        // the second photo brings the count to 4, which is not below 3: the screen closes with all
        presenter.imageSnapped(PagesKit.jpeg(40, 30), 0)
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        // All four pages are delivered, so the two pages past the maximum of three are kept.
        assertEquals(4, MultipleObjectsDetectorActivity.parseActivityResult(deliveredResult(activity)).size)
    }

    @Test
    fun cancelFinishesWithCanceled() {
        val activity = launch()

        // Cancel finishes the screen before any photo has been taken.
        activity.findViewById<TextView>(R.id.cancelButton).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}

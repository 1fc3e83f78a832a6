/*
 * Tests for page cropping. The licence test launches the activity with a bare Page and expects it
 * to finish at once. The editing test bypasses the activity: it builds EditPolygonPresenter from
 * SDK component parts, with a Navigator that records events and trampoline schedulers so every
 * step runs on the calling thread. A real page is created from a JPEG and committed to storage, a
 * fake view reports moved corners across a pause and resume, and the test checks the single
 * FinishEdit event and that the document image file was written again.
 */
package io.gallero.sdk.ui.view.edit

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import app.page.Page
import app.page.PageProcessor
import app.util2.PolygonUtils
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.SdkInitializer
import io.gallero.sdk.resetSdkFacade
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class CroppingActivityTest {

    /**
     * The Robolectric application used for SDK setup and intent building.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun initializeSdk() {
        // The facade is reset before initializing, so each test gets its own SDK state.
        resetSdkFacade()
        SdkInitializer().initialize(app)
    }

    /** A stored page made from a 60x40 picture, as the document scanner leaves it. */
    private fun storedPage(): Page {
        // The !! fails the test if initialization left the facade without a component.
        val component = SdkFacade(app).component!!
        val bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val page = component.draftPagesRepository().processImage(
            jpeg, 0, 1f, emptyList(), RectF(0f, 0f, 1f, 1f), PageProcessor.Configuration.Size2()
        )
        // The draft page is committed so the presenter and getDocumentImage find it in page
        // storage.
        component.documentPageProcessor().commitDraftPage(page)
        return page
    }

    /** The editing view as the presenter sees it: it reports the corners where the user left them. */
    private class DraggedView(override val polygon: List<PointF>) : IEditPolygonView {
        /**
         * Listener and state updates are ignored. The presenter only reads the polygon.
         */
        override fun setListener(listener: IEditPolygonView.Listener) {}
        override fun updateState(state: IEditPolygonView.State) {}
    }

    @Test
    fun theLicenceRefusedFinishesWithLicenseInvalid() {
        // A bare Page() is used here, and the activity is expected to finish during setup with
        // RESULT_LICENSE_INVALID.
        val intent = CroppingActivity.newIntent(app, CroppingConfiguration().apply { setPage(Page()) })

        val activity = Robolectric.buildActivity(CroppingActivity::class.java, intent).setup().get()

        assertTrue(activity.isFinishing)
        assertEquals(CroppingActivity.RESULT_LICENSE_INVALID, shadowOf(activity).resultCode)
    }

    @Test
    fun doneCropsAndRotatesThePageWithTheMovedCornersAndTheRotationAlsoAfterATurn() {
        val component = SdkFacade(app).component!!
        // Every navigation target is recorded. events.single() below requires that save navigates
        // exactly once.
        val events = mutableListOf<Any>()
        // Both schedulers are trampolines, so the processing started by save() completes before
        // save() returns.
        val presenter = EditPolygonPresenter(
            component.pageProcessor(), component.contourDetector(), component.pageImages(),
            object : Navigator { override fun navigate(data: Any) { events.add(data) } },
            Schedulers.trampoline(), Schedulers.trampoline()
        )
        val page = storedPage()
        // The corners are in 0 to 1 units, the same units as the full-image RectF used above. The
        // left edge is moved to 0.5, so the crop keeps the right half.
        val moved = listOf(PointF(0.5f, 0f), PointF(1f, 0f), PointF(1f, 1f), PointF(0.5f, 1f))
        presenter.setPage(page)
        presenter.resume(DraggedView(moved))
        // the device turns: the retained presenter is paused and resumed with the new view
        presenter.pause()
        // The same polygon is reported after the pause, so the expected result must not depend on
        // which view instance was current.
        presenter.resume(DraggedView(moved))

        val document = component.pageStorage().getDocumentImage(page.pageId)
        // The timestamp is set to 0 so that any rewrite shows up as a later modification time in
        // the final check.
        document.setLastModified(0)

        // One rotate before save. The expected polygon is the moved corners turned by 90 degrees.
        presenter.rotate()
        presenter.save()

        // The cast fails if the only event is not a FinishEdit.
        val edited = (events.single() as EditPolygonPresenter.FinishEdit).page
        assertEquals(page.pageId, edited.pageId)
        assertEquals(PolygonUtils.rotatePolygon(moved, 90f), edited.polygon)
        // the cropped and rotated document image is written again (its pixels are the engine's work)
        assertTrue(document.lastModified() > 0)
    }
}

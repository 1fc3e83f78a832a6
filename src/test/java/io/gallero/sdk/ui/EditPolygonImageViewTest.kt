/*
 * Drives EditPolygonImageView with real touch events under Robolectric and checks the relative
 * polygon it reports. Setup fits a 200x100 bitmap into a 400x400 view, which gives an image area
 * of 400x200 from y = 100 to y = 300. A relative point (x, y) therefore sits at (400x, 100 + 200y)
 * on the view, and every touch coordinate below comes from that mapping. Moves are turned back
 * into relative deltas: 40 px across is 0.1, and 40 px down is 0.2.
 */
package io.gallero.sdk.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.util2.PolygonUtils
import io.gallero.sdk.SdkInitializer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The cropping screen's polygon editor: the page polygon (relative to the image) is shown on the
 * fitted image and dragging a corner changes the polygon the screen saves.
 */
@RunWith(RobolectricTestRunner::class)
class EditPolygonImageViewTest {

    private lateinit var view: EditPolygonImageView

    @Before
    fun showA200x100ImageIn400x400() {
        SdkInitializer().initialize(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        view = EditPolygonImageView(activity, null)
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))
        // The view is measured and laid out by hand so that its 400x400 size is known before the
        // first draw, without waiting for a layout pass.
        activity.setContentView(FrameLayout(activity).apply { addView(view, FrameLayout.LayoutParams(400, 400)) })
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, 400)
        // Corners run from the top-left, clockwise; on the view they sit at (40, 120), (360, 120),
        // (360, 280) and (40, 280).
        view.setPolygon(listOf(PointF(0.1f, 0.1f), PointF(0.9f, 0.1f), PointF(0.9f, 0.9f), PointF(0.1f, 0.9f)))
        // Idling runs anything posted to the main thread by setPolygon before the first draw.
        shadowOf(Looper.getMainLooper()).idle()
        // The first draw fits the image to the laid-out view and places the corners on it.
        view.draw(Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)))
    }

    /**
     * Both down time and event time are set to now, with no meta state, and the event goes
     * straight to onTouchEvent rather than through view dispatch.
     */
    private fun touch(action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /**
     * Points are compared in order with a tolerance of 1e-3, because converting from the view back
     * to relative coordinates is done in float.
     */
    private fun assertPolygon(expected: List<PointF>) {
        val actual = view.polygon
        assertEquals(expected.size, actual.size)
        expected.zip(actual).forEach { (e, a) ->
            assertEquals("x of $a", e.x, a.x, 1e-3f)
            assertEquals("y of $a", e.y, a.y, 1e-3f)
        }
    }

    @Test
    fun draggingACornerMovesOnlyThatCornerOfThePolygon() {
        // The image is fitted to 400x200 and centred, 100 px from the top: corner 0 (0.1, 0.1)
        // sits at (40, 120) on the view.
        touch(MotionEvent.ACTION_DOWN, 40f, 120f)
        // The move is (+40, +40) on the view, that is +0.1 in x and +0.2 in y, so corner 0 goes
        // from (0.1, 0.1) to (0.2, 0.3).
        touch(MotionEvent.ACTION_MOVE, 80f, 160f)
        touch(MotionEvent.ACTION_UP, 80f, 160f)

        assertPolygon(listOf(PointF(0.2f, 0.3f), PointF(0.9f, 0.1f), PointF(0.9f, 0.9f), PointF(0.1f, 0.9f)))
    }

    @Test
    fun draggingACornerInFromTheWholeImageTellsTheListener() {
        val wholeImage = mutableListOf<Boolean>()
        view.setEditPolygonDragListener(object : EditPolygonImageView.EditPolygonDragListener {
            override fun onPolygonSelectedStateChanged(isFullPolygonSelected: Boolean) { wholeImage += isFullPolygonSelected }
        })
        // With the unit square, the touch at (0, 100) on the view is relative (0, 0), the image's
        // top-left corner; the move to (40, 140) is relative (0.1, 0.2).
        view.setPolygon(PolygonUtils.createUnitSquare())
        shadowOf(Looper.getMainLooper()).idle()
        touch(MotionEvent.ACTION_DOWN, 0f, 100f)
        touch(MotionEvent.ACTION_MOVE, 40f, 140f)
        touch(MotionEvent.ACTION_UP, 40f, 140f)

        // The listener must have been told true and then false, and nothing more.
        assertEquals(listOf(true, false), wholeImage)
    }

    @Test
    fun aCornerCannotBeDraggedOutOfTheImage() {
        // (360, 280) is corner 2 at (0.9, 0.9). Moving to (399, 399) gives x = 399 / 400 = 0.9975,
        // inside the image, and y = (399 - 100) / 200 = 1.495, which is held at 1, the image's
        // bottom edge.
        touch(MotionEvent.ACTION_DOWN, 360f, 280f)
        touch(MotionEvent.ACTION_MOVE, 399f, 399f)
        touch(MotionEvent.ACTION_UP, 399f, 399f)

        assertPolygon(listOf(PointF(0.1f, 0.1f), PointF(0.9f, 0.1f), PointF(0.9975f, 1f), PointF(0.1f, 0.9f)))
    }

    @Test
    fun draggingAnEdgeMovesBothOfItsCorners() {
        // The top edge's handle is its middle, (200, 20) on the image, (200, 120) on the view.
        touch(MotionEvent.ACTION_DOWN, 200f, 120f)
        // 20 px down is 20 / 200 = 0.1 relative, so both top corners go from y 0.1 to 0.2 while
        // their x stays the same.
        touch(MotionEvent.ACTION_MOVE, 200f, 140f)
        touch(MotionEvent.ACTION_UP, 200f, 140f)

        assertPolygon(listOf(PointF(0.1f, 0.2f), PointF(0.9f, 0.2f), PointF(0.9f, 0.9f), PointF(0.1f, 0.9f)))
    }

    @Test
    fun theMagnifierShowsTheImageAgainAfterItIsDetachedAndAttached() {
        // The magnifier is attached, set up with the view, then removed and added again, so it
        // goes through a detach and a re-attach after setup.
        val parent = view.parent as FrameLayout
        val magnifier = MagnifierView(view.context, null)
        parent.addView(magnifier, FrameLayout.LayoutParams(400, 400))
        magnifier.setupMagnifier(view)
        parent.removeView(magnifier)
        parent.addView(magnifier, FrameLayout.LayoutParams(400, 400))
        magnifier.layout(0, 0, 400, 400)

        magnifier.drawMagnifier(PointF(0.5f, 0.5f))
        // A bitmap-backed canvas lets Robolectric's canvas shadow record the circles drawn on it.
        val canvas = Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888))
        magnifier.draw(canvas)

        // the zoomed circle is drawn only while the magnifier holds the image
        assertEquals(1, shadowOf(canvas).circlePaintHistoryCount)
    }
}

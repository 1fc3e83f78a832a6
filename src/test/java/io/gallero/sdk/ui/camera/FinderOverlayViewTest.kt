package io.gallero.sdk.ui.camera

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The finder frame is the overlay's area inside its padding; the camera view reads it from there
 * and hands only that part of each frame to the recognisers.
 */
@RunWith(RobolectricTestRunner::class)
class FinderOverlayViewTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun layOut(finder: FinderOverlayView) {
        activity.setContentView(FrameLayout(activity).apply { addView(finder, FrameLayout.LayoutParams(400, 600)) })
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun frameOf(finder: FinderOverlayView) =
        listOf(finder.paddingLeft, finder.paddingTop, finder.width - finder.paddingRight, finder.height - finder.paddingBottom)

    @Test
    fun theFinderTakesTheRequiredRatioAsLargeAsTheMinimumPaddingAllowsCentredOrOffset() {
        val finder = FinderOverlayView(activity, null)
        val minPadding = activity.resources.getDimensionPixelSize(io.gallero.sdk.R.dimen.gallero_sdk_finder_min_padding)
        finder.setRequiredAspectRatios(listOf(FinderAspectRatio(2.0, 1.0)))
        layOut(finder)

        val width = 400 - 2 * minPadding
        val top = (600 - width / 2) / 2
        assertEquals(listOf(minPadding, top, 400 - minPadding, top + width / 2), frameOf(finder))

        // A fixed height wins over the free width; the ratio still holds.
        finder.setFixedFinderHeight(100)
        assertEquals(listOf(100, 250, 300, 350), frameOf(finder))

        finder.verticalOffset = 40
        assertEquals(listOf(100, 290, 300, 390), frameOf(finder))
    }
}

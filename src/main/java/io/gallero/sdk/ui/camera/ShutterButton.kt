/*
 * Draws the shutter in onDraw as a stroked ring and a filled disc, both centred and sized from the
 * view's shorter side. The colour setters, showAutoButton and showManualButton only store state
 * and invalidate, so the next draw picks the colour pair that matches the auto flag. The faded
 * look on disable comes from the view's alpha, not from the paints.
 */
package io.gallero.sdk.ui.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import io.gallero.sdk.R

/**
 * The round shutter button of the camera screens: an outer ring around an inner disc. It has an
 * auto look (shown while auto-snapping is on) and a manual look, each with its own two colours.
 * A disabled button is drawn faded.
 */
class ShutterButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var autoOuterColor = ContextCompat.getColor(context, R.color.gallero_sdk_shutter_auto_outer)
    private var autoInnerColor = ContextCompat.getColor(context, R.color.gallero_sdk_shutter_auto_inner)
    private var manualOuterColor = ContextCompat.getColor(context, R.color.gallero_sdk_shutter_manual_outer)
    private var manualInnerColor = ContextCompat.getColor(context, R.color.gallero_sdk_shutter_manual_inner)
    /**
     * Chooses the colour pair used by onDraw; it starts false, so the manual look shows until
     * showAutoButton is called.
     */
    private var auto = false

    /**
     * A stroke straddles its radius, so onDraw takes the stroke width off the radius to keep the
     * ring inside the view.
     */
    private val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.gallero_sdk_shutter_ring_width)
    }
    private val innerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    init {
        // A FrameLayout skips onDraw by default; without this the ring and disc would never be
        // drawn.
        setWillNotDraw(false)
        isClickable = true
    }

    fun setShutterButtonAutoOuterColor(color: Int) {
        autoOuterColor = color
        invalidate()
    }

    fun setShutterButtonAutoInnerColor(color: Int) {
        autoInnerColor = color
        invalidate()
    }

    fun setShutterButtonManualOuterColor(color: Int) {
        manualOuterColor = color
        invalidate()
    }

    fun setShutterButtonManualInnerColor(color: Int) {
        manualInnerColor = color
        invalidate()
    }

    fun showAutoButton() {
        auto = true
        invalidate()
    }

    fun showManualButton() {
        auto = false
        invalidate()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Alpha fades the whole view, children included, and each call to setEnabled overwrites
        // any alpha set elsewhere.
        alpha = if (enabled) 1f else DISABLED_ALPHA
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // Example: a 200x180 view with a 12 px stroke gives (180 - 12) / 2 = 84, so the ring's
        // outer edge lands at 90, the edge of the shorter side.
        val ringRadius = (minOf(width, height) - outerPaint.strokeWidth) / 2f
        outerPaint.color = if (auto) autoOuterColor else manualOuterColor
        innerPaint.color = if (auto) autoInnerColor else manualInnerColor
        canvas.drawCircle(cx, cy, ringRadius, outerPaint)
        // The ring's inner edge lies half a stroke inside ringRadius, so taking 1.5 strokes off
        // leaves a gap of one stroke width. With the numbers above: 84 - 18 = 66, against an inner
        // edge at 78.
        canvas.drawCircle(cx, cy, ringRadius - outerPaint.strokeWidth * 1.5f, innerPaint)
    }

    private companion object {
        const val DISABLED_ALPHA = 0.5f
    }
}

/*
 * Draws word boxes as filled rounded rectangles whose opacity follows recognition confidence.
 * Assigning wordboxes triggers a redraw. In onDraw, each box is turned from frame pixels into
 * fractions of the frame, with width and height swapped unless the orientation is 0 or 180, and
 * those fractions are then scaled to the view's size. Set frameWidth, frameHeight and
 * frameOrientation before drawing, because normalization divides by them.
 */
package io.gallero.sdk.generictext.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import app.ocr3.GenericTextWordBox
import io.gallero.sdk.ui.BasePolygonView
import io.gallero.sdk.ui.camera.UiZoomDelegate
import res.R

class WordboxPreviewView(context: Context, attrs: AttributeSet?) : View(context, attrs),
        BasePolygonView, UiZoomDelegate {

    var frameWidth: Int = 0
    var frameHeight: Int = 0
    var frameOrientation: Int = 0

    private var cornerRadius: Float = 0f

    private var paint: Paint = TextPaint()

    /**
     * Reused for every box so drawing allocates nothing per frame.
     */
    private val drawRect = RectF()

    /**
     * normalizeRect returns this same instance, so each call overwrites the previous result.
     */
    private val normalizedRect = RectF()

    init {
        initPaint()
    }

    private fun initPaint() {
        cornerRadius = resources.getDimension(R.dimen.rtu_ui_text_area_corner_radius)

        paint.color = Color.CYAN
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.isAntiAlias = true
    }

    private fun normalizeRect(resultRect: Rect, width: Int, height: Int, orientation: Int): RectF {
        // For example, a 1920x1080 frame at orientation 90 divides x by 1080 and y by 1920.
        val adaptedWidth = (if(rotationOrientationsVertical.contains(orientation)) width else height).toFloat()
        val adaptedHeight= (if(rotationOrientationsVertical.contains(orientation)) height else width).toFloat()

        normalizedRect.left = resultRect.left / adaptedWidth
        normalizedRect.top = resultRect.top / adaptedHeight
        normalizedRect.right = resultRect.right / adaptedWidth
        normalizedRect.bottom = resultRect.bottom / adaptedHeight


        return normalizedRect
    }

    /**
     * Alpha grows with the square of confidence: 100 gives 100*100/10000*50 = 50, and 80 gives 32.
     */
    private fun confidenceToAlpha(confidence: Double) = (confidence * confidence / 10000 * 50).toInt()

    var wordboxes: List<GenericTextWordBox> = emptyList()
        set(list) {
            field = list
            invalidate()
        }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas ?: return

        for (box in wordboxes) {
            val normalizedRect = normalizeRect(box.boundingRect, frameWidth, frameHeight, frameOrientation)

            paint.alpha = confidenceToAlpha(box.confidenceValue)

            drawRect.left = normalizedRect.left * width
            drawRect.top = normalizedRect.top * height
            drawRect.right = normalizedRect.right * width
            drawRect.bottom = normalizedRect.bottom * height

            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, paint)
        }
    }

    /**
     * Setting the color also resets the paint's alpha, but onDraw sets alpha again for each box.
     */
    fun setColor(strokeColor: Int) {
        paint.color = strokeColor
        invalidate()
    }

    /**
     * Scales the whole view around its pivot instead of recomputing the box coordinates.
     */
    override fun setUiZoomLevel(zoomLevel: Float) {
        scaleX = zoomLevel
        scaleY = zoomLevel
    }

    companion object {
        // Orientations in which the frame width and height are not swapped
        private val rotationOrientationsVertical = listOf(0, 180)
    }
}

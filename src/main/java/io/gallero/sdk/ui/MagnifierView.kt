/*
 * Shows a round, 2x zoomed view of an image around a point, with an optional frame bitmap drawn on
 * top. setupMagnifier takes the image from an EditPolygonImageView and registers this view with
 * it. Zoom points then arrive through drawMagnifier and are cleared by eraseMagnifier. The inner
 * renderer owns the image bitmap, shader and paint. These are freed on detach and rebuilt on
 * attach, as is the frame bitmap. The circle sits at the top-left margin; with bounding on, it
 * moves to the right edge while the point lies in the quadrant it would cover.
 */
package io.gallero.sdk.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import app.bitmap.BitmapUtils
import magnifierview.R

class MagnifierView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var magnifierDrawableResourceId: Int = 0
    private var magnifierRadius: Float = 0f
    private var magnifierMargin: Float = 0f
    /**
     * Read in draw on every frame, so changing it takes effect at the next redraw.
     */
    private var enableBounding: Boolean = false
    private val magnifier: MagnifierRenderer = MagnifierRenderer()
    /**
     * Fractions of the image width and height, not pixels; null hides the magnifier.
     */
    private var zoomPoint: PointF? = null
    private var magnifierFrameBitmap: Bitmap? = null
    private var imageView: EditPolygonImageView? = null

    init {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.MagnifierView, 0, 0)
        try {
            magnifierDrawableResourceId = a.getResourceId(R.styleable.MagnifierView_magnifier_drawable, 0)
            magnifierRadius = a.getDimension(R.styleable.MagnifierView_magnifier_radius, resources.getDimension(R.dimen.magnifier_radius))
            magnifierMargin = a.getDimension(R.styleable.MagnifierView_magnifier_margin, resources.getDimension(R.dimen.default_magnifier_margin))
            enableBounding = a.getBoolean(R.styleable.MagnifierView_enable_bounding, true)
        } finally {
            a.recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Drawn after the children so the circle and frame sit on top; a transparent color under
        // the default blend mode leaves pixels unchanged.
        zoomPoint?.let {
            magnifier.draw(canvas, it)
        } ?: canvas.drawColor(Color.TRANSPARENT)
    }

    fun drawMagnifier(zoomPoint: PointF?) {
        this.zoomPoint = zoomPoint
        invalidate()
    }

    fun eraseMagnifier() {
        zoomPoint = null
        invalidate()
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val bmOptions = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        magnifierFrameBitmap = BitmapFactory.decodeResource(resources,
                magnifierDrawableResourceId,
                bmOptions)
        // If decoding gives no bitmap for a real resource id, the drawable is loaded and
        // rasterized instead.
        if (magnifierFrameBitmap == null && magnifierDrawableResourceId != 0) {
            val drawable = resources.getDrawable(magnifierDrawableResourceId)
            magnifierFrameBitmap = BitmapUtils.drawableToBitmap(drawable)
        }
        // The image released at detach is taken again from the view that was set up.
        imageView?.takeIf { it.drawable != null }?.let { setupMagnifier(it) }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The frame bitmap and the image are rebuilt on the next attach.
        magnifierFrameBitmap?.recycle()
        magnifierFrameBitmap = null
        magnifier.release()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Padding is excluded, so the fit scale and offsets refer to the content area only.
        magnifier.setViewSize(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom)
    }

    fun setEnableBounding(enableBounding: Boolean) {
        this.enableBounding = enableBounding
    }

    fun setImageRotation(rotation: Float) {
        magnifier.setRotation(rotation)
        invalidate()
    }

    fun setupMagnifier(view: EditPolygonImageView) {
        imageView = view
        val drawable = view.drawable
        val originalBitmap = BitmapUtils.drawableToBitmap(drawable)
        // The image gets a black one-pixel outline and the view's current rotation.
        magnifier.setImage(originalBitmap, view.rotation, Color.BLACK)
        view.setMagnifier(this)
    }

    private inner class MagnifierRenderer {

        private val zoom = 2f
        private val matrix = Matrix()
        private var bitmap: Bitmap? = null
        private var paint: Paint? = null
        private var shader: BitmapShader? = null
        private var viewWidth: Int = 0
        private var viewHeight: Int = 0
        private var scale: Float = 0f
        private var offsetX: Float = 0f
        private var offsetY: Float = 0f
        private var rotation: Float = 0f

        /**
         * Draws onto the given bitmap itself and returns that same bitmap; a null bitmap passes
         * through untouched.
         */
        private fun addOutline(bitmap: Bitmap?, outlineColor: Int): Bitmap? {
            bitmap?.let {
                val canvas = Canvas(it)
                val outlinePaint = Paint().apply {
                    color = outlineColor
                    style = Paint.Style.STROKE
                    strokeWidth = 0f
                }
                // Stroke width 0 gives a one-pixel hairline, and the -1 keeps the right and bottom
                // edges inside the bitmap.
                canvas.drawRect(0f, 0f, it.width - 1f, it.height - 1f, outlinePaint)
            }
            return bitmap
        }

        // Checks whether the point's quadrant, adjusted for the image rotation, is the one the magnifier covers
        private fun isInTargetQuadrant(point: PointF): Boolean {
            val quadrant = bitmap?.let {
                when {
                    // Quadrants run clockwise: 1 top-left, 2 top-right, 3 bottom-right, 4
                    // bottom-left. With no bitmap the point counts as quadrant 1.
                    point.x < it.width shr 1 -> if (point.y < it.height shr 1) 1 else 4
                    else -> if (point.y < it.height shr 1) 2 else 3
                }
            } ?: 1
            // Quarter turns are counted against the rotation and rounded down: rotation 0 gives 0
            // (target quadrant 1), 90 gives 3 (target 4), 180 gives 2 (target 3), 270 gives 1
            // (target 2).
            val multi = ((360 - rotation % 360) % 360 / 90).toInt()
            return quadrant - multi == 1
        }

        fun release() {
            bitmap?.recycle()
            bitmap = null
            paint = null
            shader = null
        }

        fun setRotation(rotation: Float) {
            this.rotation = rotation
        }

        fun setViewSize(viewWidth: Int, viewHeight: Int) {
            this.viewWidth = viewWidth
            this.viewHeight = viewHeight
            bitmap?.let { bitmap ->
                if (viewWidth == 0 || viewHeight == 0) return
                // Fit-inside scale. Example: a 2000x1000 image in a 500x500 view gives scale
                // max(4, 2) = 4, offsetX 0 and offsetY (500 - 250) / 2 = 125.
                scale = Math.max(bitmap.width.toFloat() / this.viewWidth,
                        bitmap.height.toFloat() / this.viewHeight)
                offsetX = (this.viewWidth - bitmap.width / scale) / 2
                offsetY = (this.viewHeight - bitmap.height / scale) / 2
            }
        }

        fun setImage(bitmap: Bitmap?, rotation: Float, borderColor: Int) {
            if (BitmapUtils.isBitmapUsable(bitmap)) {
                // A previous image is recycled before the new one replaces it.
                if (shader != null) release()
                this.bitmap = addOutline(bitmap, borderColor)
                this.bitmap?.let {
                    shader = BitmapShader(it, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                    paint = Paint()
                    paint?.shader = shader
                }
                setRotation(rotation)
                // Recomputes the fit for the new image's size.
                setViewSize(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom)
            }
        }

        fun draw(canvas: Canvas, zoomPointF: PointF) {
            val bitmap = this.bitmap ?: return
            // Example: (0.5, 0.25) on an 800x600 image gives (400, 150).
            val point = PointF(zoomPointF.x * bitmap.width, zoomPointF.y * bitmap.height)
            var left = magnifierMargin
            var top = magnifierMargin
            if (enableBounding && isInTargetQuadrant(point)) {
                left = width - magnifierRadius * 2 - magnifierMargin
            }
            matrix.setScale(zoom, zoom)
            // Scaling by 2 moves the point to 2 * point, and the translation then places it at the
            // circle center (left + radius, top + radius).
            matrix.postTranslate(-point.x * zoom + magnifierRadius + left, -point.y * zoom + magnifierRadius + top)
            shader?.setLocalMatrix(matrix)
            paint?.let {
                canvas.save()
                // Rotating around the circle center turns the zoomed content to match the image
                // rotation without moving the circle.
                canvas.rotate(rotation, magnifierRadius + left, magnifierRadius + top)
                canvas.drawCircle(magnifierRadius + left, magnifierRadius + top, magnifierRadius, it)
                canvas.restore()
            }
            magnifierFrameBitmap?.let {
                // The frame is drawn unscaled and unrotated, with its top-left corner at the
                // circle's bounding-box corner.
                canvas.drawBitmap(it, left, top, null)
            }
        }
    }
}

/*
 * Draws a detected document outline as a stroked and optionally filled polygon, and traces a
 * progress line along it while auto-snapping counts down. Detector results reach
 * ContourDetectorResultHandler, which posts them to the UI thread; updatePolygon then picks the OK
 * or non-OK paints and hands the corners to animateToPolygon, where spring animations move the
 * shared points array toward the new targets. While the view is attached, frameAnimator rebuilds
 * path and autoSnappingProgressPath from points on every tick and invalidates. onDraw draws only
 * after updatePolygon has received a non-empty polygon, because the current paints are lateinit
 * and assigned there.
 */
package io.gallero.sdk.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposePathEffect
import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.annotation.ColorInt
import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation

import app.drararo.DraraRoListener
import app.camera.Result
import app.detection.ContourDetectorFrameHandler.DetectionHandler as ContourDetectionHandler
import app.detection.ContourDetectorFrameHandler.DetectedFrame as FrameHandlerResult

import res.R

import io.gallero.sdk.LicenseError
import io.gallero.sdk.core.contourdetector.DetectionResult

import polygon.PolygonHelper

open class PolygonView : View, BasePolygonView, DraraRoListener {

    /**
     * Used only as a frame clock: the 0..1000 values are ignored, and the infinite one-second loop
     * makes each update rebuild the path from the spring-driven points and redraw it. It starts in
     * onAttachedToWindow and is cancelled in onDetachedFromWindow.
     */
    private val frameAnimator: ValueAnimator = ObjectAnimator.ofInt(1000).apply {
        duration = 1000L
        repeatMode = ValueAnimator.RESTART
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            if (visibility == VISIBLE) {
                updatePath(points, autoSnappingProgress)
                invalidate()
            }
        }
    }

    /**
     * Turning this off cancels a running countdown and zeroes the progress, so the next frame tick
     * rebuilds an empty progress path and the partial trace disappears.
     */
    var draraRoProgressEnabled = true
        set(value) {
            if (!value) {
                autoSnappingState.cancel()
                autoSnappingProgress = 0
            }
            field = value
        }

    /**
     * updatePath divides by this to turn progress into a fraction of the perimeter: for example,
     * 40 gives 0.4.
     */
    private val animationProgressMaxValue: Int = 100

    /**
     * Counts progress from 0 to 100 over the duration set in onAutoSnappingIn. Updates store the
     * value and rebuild the paths but do not invalidate, so the change shows on the next
     * frameAnimator tick.
     */
    private var autoSnappingState = ObjectAnimator.ofInt(animationProgressMaxValue).apply {
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
            if (visibility == VISIBLE && draraRoProgressEnabled) {
                autoSnappingProgress = it.animatedValue as Int
                updatePath(points, autoSnappingProgress)
            }
        }
    }

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    /**
     * False until a non-empty polygon arrives, and reset by an empty one. animateToPolygon reads
     * it to place the corners directly instead of animating them in from stale positions.
     */
    private var isShouldDrawPoly = false

    /**
     * Chosen in updatePolygon from useFill or useFillOK, depending on the result.
     */
    private var drawFill = false
    private var autoSnappingProgress = 0

    private var useFill = false
    private var useFillOK = false
    private lateinit var currentFillPaint: Paint
    private lateinit var currentStrokePaint: Paint
    /**
     * Holds the polygon as received from the detector, before PolygonHelper converts it into view
     * coordinates.
     */
    protected var polygon: List<PointF> = emptyList()
        private set

    /**
     * The corner coordinates actually drawn, as flat x,y pairs. Index 2 is the x of the second
     * corner. SpringAnimation writes into this array through coordinateProperty, and its size
     * fixes how many animators exist.
     */
    private var points: FloatArray = floatArrayOf(
        0f, 0f,
        1f, 0f,
        1f, 1f,
        0f, 1f
    )
    /**
     * Spring targets in the same x,y layout as points, refilled by animateToPolygon for every new
     * polygon.
     */
    private var animationPoints: FloatArray = floatArrayOf(
        0f, 0f,
        1f, 0f,
        1f, 1f,
        0f, 1f
    )

    // One spring animation per coordinate of the polygon points
    var animators: List<SpringAnimation> = List(points.size){ index ->
        SpringAnimation(this, coordinateProperty(index), animationPoints[index]).apply {
            // A damping ratio just under 1 lets the corners overshoot their target only slightly
            // before settling.
            spring.stiffness = 300f
            spring.dampingRatio = 0.9f
        }
    }

    private val strokePaint = Paint()
    private val fillPaint = Paint()

    private val strokePaintOK = Paint()
    private val fillPaintOK = Paint()
    private val autoSnappingProgressPaint = Paint()
    /**
     * Kept apart from the progress paint because updatePath replaces that paint's effect with a
     * dash composed over this corner effect each time it runs.
     */
    private var autoSnappingProgressCorner = CornerPathEffect(0f)

    private val path = Path()
    private val autoSnappingProgressPath = Path()
    private val polygonHelper = PolygonHelper()
    private var lastResult = DetectionResult.ERROR_NOTHING_DETECTED
    /**
     * Register this with the contour detector so its frames update this view.
     */
    @JvmField
    var contourDetectorResultHandler: ContourDetectionHandler = ContourDetectorResultHandler(this)

    /**
     * Remembered so the fill-colour setters can reapply the shadow rule after useFill or useFillOK
     * changes.
     */
    private var isShouldDrawShadows = false

    /**
     * Binds one slot of points to a spring, so each spring reads its start value from the current
     * drawn coordinate and writes every animated value back into it.
     */
    private fun coordinateProperty(coordinate: Int): FloatPropertyCompat<PolygonView> {
        return object : FloatPropertyCompat<PolygonView>("coordinate$coordinate") {
            override fun getValue(`object`: PolygonView): Float {
                return points[coordinate]
            }

            override fun setValue(`object`: PolygonView, value: Float) {
                points[coordinate] = value
            }
        }
    }

    /**
     * For the first polygon after nothing was drawn, the target is copied straight into points.
     * The springs then start at their goal instead of moving in from the default unit square.
     * animateToFinalPosition starts an idle spring or redirects a running one.
     */
    private fun animateToPolygon(polygonToAnimate: List<PointF>) {
        if (!isShouldDrawPoly)
            polygonHelper.polygonToPoints(polygonToAnimate, points)
        isShouldDrawPoly = true
        polygonHelper.polygonToPoints(polygonToAnimate, animationPoints)
        animators.forEachIndexed { index, animation ->
            animation.animateToFinalPosition(animationPoints[index])
        }
    }

    /**
     * Sets the built-in look: a white stroke, a green fill and the default corner radius and
     * widths from dimension resources. Attributes given in XML then override these defaults.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        val cornerPathEffectRadius = CornerPathEffect(resources.getDimension(R.dimen.polygon_corner_radius))
        autoSnappingProgressCorner = CornerPathEffect(resources.getDimension(R.dimen.polygon_corner_radius))
        strokePaint.apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(R.dimen.polygon_stroke_width)
            isAntiAlias = true
            pathEffect = cornerPathEffectRadius
            strokeCap = Paint.Cap.SQUARE
        }
        fillPaint.apply {
            color = Color.GREEN
            style = Paint.Style.FILL
        }

        strokePaintOK.apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(R.dimen.polygon_stroke_width)
            isAntiAlias = true
            strokeCap = Paint.Cap.SQUARE
            pathEffect = cornerPathEffectRadius
        }
        fillPaintOK.apply {
            color = Color.GREEN
            style = Paint.Style.FILL

            pathEffect = cornerPathEffectRadius
        }
        autoSnappingProgressPaint.apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(R.dimen.polygon_auto_snapping_stroke_width)
            isAntiAlias = true
            strokeCap = Paint.Cap.SQUARE
        }
        polygon = emptyList()
        attrs?.let { loadAttributes(context, it) }
    }

    /**
     * A missing fillColor stays transparent, which turns fill off. Each OK colour falls back to
     * its non-OK value, so setting only fillColor to green fills both states green.
     */
    private fun loadAttributes(context: Context, attrs: AttributeSet) {
        context.obtainStyledAttributes(attrs, R.styleable.PolygonView).run {
            try {
                val fillColor = getColor(R.styleable.PolygonView_fillColor, Color.TRANSPARENT)
                useFill = fillColor != Color.TRANSPARENT
                fillPaint.color = fillColor
                val strokeColor = getColor(R.styleable.PolygonView_strokeColor, Color.WHITE)
                strokePaint.color = strokeColor
                val fillColorOK = getColor(R.styleable.PolygonView_fillColorOK, fillColor)
                useFillOK = fillColorOK != Color.TRANSPARENT
                fillPaintOK.color = fillColorOK
                val strokeColorOK = getColor(R.styleable.PolygonView_strokeColorOK, strokeColor)
                strokePaintOK.color = strokeColorOK
                // The same corner effect goes to every paint here, so all outlines round their
                // corners alike.
                val radius = getDimension(R.styleable.PolygonView_cornerRadius, this@PolygonView.resources.getDimension(R.dimen.polygon_corner_radius))
                val cornerPathEffectRadius = CornerPathEffect(radius)
                autoSnappingProgressCorner = cornerPathEffectRadius
                strokePaintOK.pathEffect = cornerPathEffectRadius
                fillPaintOK.pathEffect = cornerPathEffectRadius
                strokePaint.pathEffect = cornerPathEffectRadius
                autoSnappingProgressPaint.pathEffect = cornerPathEffectRadius
                val strokeWidth = getDimension(R.styleable.PolygonView_strokeWidth, this@PolygonView.resources.getDimension(R.dimen.polygon_stroke_width))
                val autoSnappingWidth = getDimension(R.styleable.PolygonView_autoSnappingStrokeWidth, this@PolygonView.resources.getDimension(R.dimen.polygon_auto_snapping_stroke_width))
                val autoSnappingColor = getColor(R.styleable.PolygonView_autoSnappingStrokeColor, autoSnappingProgressPaint.color)
                autoSnappingProgressPaint.strokeWidth = autoSnappingWidth
                autoSnappingProgressPaint.color = autoSnappingColor
                strokePaint.strokeWidth = strokeWidth
                strokePaintOK.strokeWidth = strokeWidth
                // Applied last because updateShadows depends on the useFill and useFillOK values
                // decided above.
                isShouldDrawShadows = getBoolean(R.styleable.PolygonView_drawShadows, false)
                updateShadows(isShouldDrawShadows)
            } finally {
                // Done in finally so the TypedArray is recycled even if reading an attribute
                // throws.
                recycle()
            }
        }

    }

    /**
     * Rebuilds the closed outline from every x,y pair in points and measures its perimeter. The
     * dash pattern {progress × length, length} at phase 0 shows only the first part of the
     * outline, starting at the first corner. With a perimeter of 800 and a progress of 25, the
     * first 200 units are drawn and an 800-unit gap hides the rest.
     */
    private fun updatePath(points: FloatArray, autoSnappingProgress: Int) {

        path.apply {
            rewind()
            moveTo(points[0], points[1])
            for (i in 2 until points.size step 2) {
                lineTo(points[i], points[i + 1])
            }
            close()
        }

        val length = PathMeasure(path, false).length
        val progress = autoSnappingProgress.toFloat() / animationProgressMaxValue
        autoSnappingProgressPath.rewind()

        // At zero progress the progress path stays rewound, so onDraw draws nothing for it.
        if (autoSnappingProgress > 0) {
            autoSnappingProgressPath.addPath(path)
            // ComposePathEffect rounds the corners first and applies the dash to the rounded
            // outline.
            autoSnappingProgressPaint.pathEffect = ComposePathEffect(DashPathEffect(floatArrayOf(progress * length, length), 0f), autoSnappingProgressCorner)
            autoSnappingProgressPath.rLineTo(0f, 0f)
        }
    }

    /**
     * A black shadow of radius 35 goes on a state's stroke only when that state has no fill,
     * shadows are requested and the API level is at least 26. Otherwise any shadow is cleared.
     */
    private fun updateShadows(drawShadows: Boolean) {
        val isAllowedByOS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        if (!useFill && drawShadows && isAllowedByOS) {
            strokePaint.setShadowLayer(35f, 0f, 0f, Color.BLACK)
        } else {
            strokePaint.clearShadowLayer()
        }
        if (!useFillOK && drawShadows && isAllowedByOS) {
            strokePaintOK.setShadowLayer(35f, 0f, 0f, Color.BLACK)
        } else {
            strokePaintOK.clearShadowLayer()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        frameAnimator.start()
    }

    /**
     * Posted so the animator and the progress value are changed on the view's UI thread.
     */
    override fun onAutoSnappingCanceled() {
        post {
            autoSnappingState.cancel()
            autoSnappingProgress = 0
            invalidate()
        }
    }

    /**
     * Calls that arrive while the countdown is running are ignored, so it is not restarted. The
     * progress reaches 100 after timeMs.
     */
    override fun onAutoSnappingIn(timeMs: Long) {
        post {
            if (!autoSnappingState.isRunning && draraRoProgressEnabled) {
                autoSnappingState.duration = timeMs
                autoSnappingState.start()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        frameAnimator.cancel()
    }

    /**
     * Drawing order is the fill, then the outline, then the progress trace on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isShouldDrawPoly) {
            if (drawFill) {
                canvas.drawPath(path, currentFillPaint)
            }
            canvas.drawPath(path, currentStrokePaint)
            canvas.drawPath(autoSnappingProgressPath, autoSnappingProgressPaint)
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(width, height, oldw, oldh)
        // Gives PolygonHelper the view bounds so the polygons it converts map onto this view's
        // pixels.
        polygonHelper.setLayout(0, 0, width, height)
    }

    fun setAutoSnappingProgressStrokeColor(@ColorInt strokeColor: Int) {
        autoSnappingProgressPaint.color = strokeColor
        // postInvalidate lets these setters be called from any thread.
        postInvalidate()
    }

    fun setAutoSnappingProgressStrokeWidth(strokeWidth: Int) {
        autoSnappingProgressPaint.strokeWidth = strokeWidth.toFloat()
        postInvalidate()
    }

    /**
     * Resets the progress paint to plain rounded corners until the next updatePath composes the
     * dash over the new radius.
     */
    fun setCornerRadius(radius: Int) {
        val cornerPathEffectRadius = CornerPathEffect(radius.toFloat())
        strokePaintOK.pathEffect = cornerPathEffectRadius
        fillPaintOK.pathEffect = cornerPathEffectRadius
        strokePaint.pathEffect = cornerPathEffectRadius
        autoSnappingProgressCorner = cornerPathEffectRadius
        autoSnappingProgressPaint.pathEffect = cornerPathEffectRadius
        postInvalidate()
    }

    fun setDrawShadows(drawShadows: Boolean) {
        isShouldDrawShadows = drawShadows
        updateShadows(drawShadows)
        postInvalidate()
    }

    fun setFillColor(@ColorInt color: Int) {
        // A transparent colour turns fill off, and that can turn a stroke shadow on, so shadows
        // are reapplied.
        useFill = color != Color.TRANSPARENT
        fillPaint.color = color
        updateShadows(isShouldDrawShadows)
        postInvalidate()
    }

    fun setFillColorOK(@ColorInt color: Int) {
        useFillOK = color != Color.TRANSPARENT
        fillPaintOK.color = color
        updateShadows(isShouldDrawShadows)
        postInvalidate()
    }

    fun setStrokeColor(@ColorInt strokeColor: Int) {
        strokePaint.color = strokeColor
        postInvalidate()
    }

    fun setStrokeColorOK(@ColorInt strokeColorOk: Int) {
        strokePaintOK.color = strokeColorOk
        postInvalidate()
    }

    fun setStrokeWidth(strokeWidth: Int) {
        strokePaint.strokeWidth = strokeWidth.toFloat()
        strokePaintOK.strokeWidth = strokeWidth.toFloat()
        postInvalidate()
    }

    /**
     * The OK paints and fill flag are chosen by identity with DetectionResult.OK, and every other
     * result uses the default set. The rotation is set before animateToPolygon converts the
     * corners, so they follow the frame orientation.
     */
    protected fun updatePolygon(detectionResult: DetectionResult, frameOrientation: Int, polygon: List<PointF>) {
        lastResult = detectionResult
        currentFillPaint =
                if (detectionResult === DetectionResult.OK) fillPaintOK else fillPaint
        currentStrokePaint =
                if (detectionResult === DetectionResult.OK) strokePaintOK else strokePaint
        drawFill =
                if (detectionResult === DetectionResult.OK) useFillOK else useFill
        polygonHelper.setRotation(frameOrientation)
        this.polygon = polygon
        // An empty polygon only hides the drawing: points and any running springs stay as they
        // are, and the next non-empty polygon snaps into place.
        if (polygon.isEmpty()) {
            isShouldDrawPoly = false
            return
        }
        animateToPolygon(polygon)
    }

    /**
     * Only successful results are forwarded, and a failed Result carrying a LicenseError is
     * dropped. handle returns false for every result.
     */
    private class ContourDetectorResultHandler(
        private val view: PolygonView
    ) : ContourDetectionHandler {

        override fun handle(
            result: Result<FrameHandlerResult, LicenseError>
        ) : Boolean {
            if (result is Result.Success) {
                val frameHandlerResult = result.value
                // Posted because updatePolygon changes drawing state that onDraw reads on the UI
                // thread.
                view.post(UpdatePolygonTask(this, frameHandlerResult))
            }

            return false
        }

        /**
         * Carries one detected frame to the UI thread and passes its result, orientation and
         * polygon to updatePolygon.
         */
        private class UpdatePolygonTask(
            private val handler: ContourDetectorResultHandler,
            private val detectedFrame: FrameHandlerResult
        ) : Runnable {
            override fun run() {
                handler.view.updatePolygon(
                    detectedFrame.detectionResult,
                    detectedFrame.frameOrientation,
                    detectedFrame.polygon
                )
            }
        }
    }
}

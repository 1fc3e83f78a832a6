/*
 * Adds tap-to-focus, pinch and programmatic optical zoom, capture settings and a preview frame
 * pipeline to a camera preview view. A single-pointer tap stores a 150 px focus square, draws it,
 * and starts an auto focus run whose focus and metering areas come from that square. A timer later
 * returns the camera to continuous focus. A multi-pointer gesture instead cancels focus and drives
 * pinch zoom. Once the view is resumed, k0 applies capture, area, zoom and mirror settings and
 * sizes the preview buffers. The inner FrameDispatcher then receives preview frames and, on one
 * background thread, attaches finder and visible rectangles before offering each frame to the
 * registered handlers in turn.
 */
package app.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.Camera
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import io.gallero.sdk.R
import camera.CameraUtils
import com.commonsware.cwac.camera.DeviceProfile
import io.gallero.sdk.exceptions.camera.CameraParametersException
import io.gallero.sdk.ui.camera.util.CameraImageUtils
import io.gallero.sdk.ui.camera.util.PreviewImageUtil
import logging.Log2
import logging.Logger
import java.util.LinkedHashSet
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class CameraView(context: Context) : com.commonsware.cwac.camera.CameraView(context) {

    /**
     * Null while pinch to zoom is disabled; built lazily by updatePinchZoomListener on attach or
     * when the flag is switched on.
     */
    private var pinchDetector: ScaleGestureDetector? = null
    /**
     * Wall-clock time of the last successful auto focus, in milliseconds. A failed run writes 0,
     * so the 3000 ms throttle in R does not block the next tap.
     */
    private var lastFocusTime = 0L
    /**
     * Set in b0 and read by the zoom and shutter-sound code, which does nothing while it is still
     * null.
     */
    private var camera: Camera? = null
    private val handler = Handler()
    /**
     * Posted both through handler (5000 ms, from R) and through the view's own queue (1000 ms,
     * from scheduleFocusReset), which is why c0 removes it from both.
     */
    private val resetFocusRunnable = Runnable {
        restartFocus()
    }

    private var autoFocusOnTouch: Boolean = true

    /**
     * A white colour marks a focus square whose result has not been shown yet. showFocusResult
     * relies on this, and focusAtTouch resets it.
     */
    private val focusPaint = Paint()

    /**
     * Notified after every onAutoFocus and also when R declines to start a run, so a listener
     * hears back either way.
     */
    interface AutofocusCallback {
        fun onAutoFocusCompleted()

        companion object {
            private val NO_OP: AutofocusCallback = object : AutofocusCallback {
                override fun onAutoFocusCompleted() {}
            }

            fun get(): AutofocusCallback = NO_OP
        }
    }

    private val frameDispatcher = FrameDispatcher()

    /**
     * Exposes the dispatcher only through the registration interface, so callers cannot reach its
     * buffer or executor methods.
     */
    val previewBuffer: FrameHandlerRegistry
        get() = frameDispatcher

    private val threadChecker: Logger = Log2.getLogger()

    private var autofocusCallback: AutofocusCallback = AutofocusCallback.get()
    private var cameraOpenCallback: CameraOpenListener = CameraOpenListener.NO_OP_LISTENER

    /**
     * True from the start of a run in R until S, onAutoFocus or k0 clears it. While true, X
     * returns false, which blocks taps and new runs.
     */
    private var autoFocusInProgress = false
    /**
     * Focus square in view pixels. It is drawn by dispatchDraw and converted to camera areas by
     * getAreas. Null means the default centre area is used.
     */
    private var focusRect: Rect? = null
    /**
     * Points in relative [0..1] view coordinates, used by getAreas only when no focus square is
     * set. k0 clears them on every parameter refresh.
     */
    private var focusAreaPoints: List<PointF> = emptyList()

    private val pinchToZoomEnabled = AtomicBoolean(true)

    /**
     * Optical zoom in the preview view, relative to the maximal camera zoom.
     * Values must be in the [0..1] interval.
     * The special number is -1, which means no zoom is applied.
     */
    private var opticalZoomLevel = -1f
    /**
     * Bounds, as fractions of the camera's maximum zoom index, that pinch zoom and
     * setOpticalZoomRange keep the zoom within.
     */
    private var zoomRange = ZoomRange()

    /**
     * Sent with every frame as the finder's inner and outer thresholds in pixels.
     */
    private val finderMinPx = context.resources.getDimensionPixelSize(R.dimen.finderMinSize)
    private val finderMaxPx = context.resources.getDimensionPixelSize(R.dimen.finderMaxSize)

    /**
     * Looked up in this view's grandparent, not in this view, by both setFinderCameraParameters
     * and computeFinderRect.
     */
    private var finderViewId: Int = View.NO_ID

    /**
     * True between d0 and c0. j0, k0 and l0 only act while it is set.
     */
    private var resumed = false

    init {
        focusPaint.color = resources.getColor(android.R.color.white)
        focusPaint.style = Paint.Style.STROKE
        focusPaint.strokeWidth = resources.getDimension(R.dimen.focusStrokeWidth)
        focusPaint.isAntiAlias = true
    }

    /**
     * Tells the finder view the preview size as it appears on screen. At display orientation 0 or
     * 180 the wider side becomes width; otherwise the sides swap, so 1280x720 at 90 gives width
     * 720 and height 1280. Returns quietly when the grandparent, the id or the view is missing, or
     * when the view is not a ParametersConfigurator.
     */
    private fun setFinderCameraParameters(previewSize: Camera.Size) {
        val parentViewGroup = this.parent?.parent as? ViewGroup ?: return
        if (finderViewId == View.NO_ID) return

        val view = parentViewGroup.findViewById<View>(finderViewId) ?: return
        if (view is ParametersConfigurator) {
            val orientation = displayOrientation
            val width: Int
            val height: Int
            if (orientation == 0 || orientation == 180) {
                width = if (previewSize.width < previewSize.height) previewSize.height else previewSize.width
                height = if (previewSize.width < previewSize.height) previewSize.width else previewSize.height
            } else {
                width = if (previewSize.width > previewSize.height) previewSize.height else previewSize.width
                height = if (previewSize.width > previewSize.height) previewSize.width else previewSize.height
            }
            // Assumes the camera host is a StillCameraController, as every cast in this class
            // does.
            val previewMode = (cameraHost as StillCameraController).previewMode
            view.setCameraParameters(width, height, previewMode)
        }
    }

    private fun focusAtTouch(event: MotionEvent) {
        // Setting the colour also restores full alpha, undoing the fade that showFocusResult
        // applied to the previous square.
        focusPaint.color = resources.getColor(android.R.color.white)

        val x = event.x
        val y = event.y
        // A fixed 150x150 px square centred on the touch: a tap at (400, 300) gives Rect(325, 225,
        // 475, 375). Parts outside the view are clamped later by toFocusCoordinate.
        focusRect = Rect(
            (x - 75).toInt(),
            (y - 75).toInt(),
            (x + 75).toInt(),
            (y + 75).toInt()
        )
        invalidate()
        // The square must be stored before R runs, because R reads it through
        // applyFocusAndMeteringAreas.
        R()
    }

    // Starts an auto focus run with the current focus and metering areas.
    override fun R() {
        threadChecker.flush()
        // The work is posted to the view's queue, so the throttle check, the flag and the
        // parameter change all happen there.
        post {
            // Do not focus too often
            val ready = System.currentTimeMillis() - lastFocusTime >= 3000 && X()
            if (!ready) {
                autofocusCallback.onAutoFocusCompleted()
                return@post
            }

            // Removing before posting leaves only one pending reset. The reset fires after 5000 ms
            // even if onAutoFocus never arrives, and restartFocus then clears the in-progress flag
            // through S.
            handler.removeCallbacks(resetFocusRunnable)
            handler.postDelayed(resetFocusRunnable, 5000)

            // Set before calling super so that X rejects a second tap arriving while this run is
            // under way.
            autoFocusInProgress = true
            try {
                val params = cameraParameters
                CameraUtils.enableAutoFocus(params)
                applyFocusAndMeteringAreas(params)
                setCameraParameters(params)
                super@CameraView.R()
            } catch (ex: RuntimeException) {
                threadChecker.logException(ex)
            }
        }
    }

    // Cancels a running auto focus and hides the focus result.
    override fun S() {
        threadChecker.flush()
        // The flag is cleared and the pending reset removed only after super has run.
        super.S()
        autoFocusInProgress = false
        handler.removeCallbacks(resetFocusRunnable)

        // Posted, so it runs after any pending focus work. With a white paint the square turns red
        // and fades; otherwise it is hidden.
        post {
            showFocusResult(false)
        }
    }

    // Whether a new auto focus run may be started.
    override fun X(): Boolean {
        threadChecker.flush()
        return super.X() && !autoFocusInProgress
    }

    // Called once the camera has been opened.
    override fun b0(camera: Camera) {
        threadChecker.flush()
        // The camera reference is kept for the zoom and shutter code. The open listener is posted
        // rather than called on the calling thread.
        super.b0(camera)
        this.camera = camera
        post {
            cameraOpenCallback.onCameraOpened()
        }
    }

    override fun c0() {
        threadChecker.flush()
        // The reset runnable may sit in either queue, so both are cleared before the camera is
        // released through super.
        removeCallbacks(resetFocusRunnable)
        handler.removeCallbacks(resetFocusRunnable)
        super.c0()
        resumed = false
        // Detaches this view's preview callback so no more frames reach the dispatcher.
        frameDispatcher.clearPreviewCallback()
    }

    fun takePictureOnce(onceCallback: InternalPictureCallback) {
        threadChecker.flush()
        (cameraHost as StillCameraController).addPictureCallback(onceCallback)
    }

    /**
     * resumed becomes true only after super returns, so k0 calls triggered from inside super are
     * still ignored.
     */
    override fun d0() {
        threadChecker.flush()
        super.d0()
        resumed = true
    }

    /**
     * Uses the view's queue, so c0's removeCallbacks on the view also cancels it.
     */
    private fun scheduleFocusReset() {
        postDelayed(resetFocusRunnable, 1000)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The square is drawn after the children, so it appears above the preview surface.
        super.dispatchDraw(canvas)
        val focusRect = focusRect
        if (focusRect != null) {
            canvas.drawRect(focusRect, focusPaint)
        }
    }

    /**
     * Reached when the reset runnable fires. It cancels any auto focus first, then switches to
     * continuous focus; parameter errors are logged and not thrown.
     */
    fun restartFocus() {
        threadChecker.flush()
        S()
        try {
            val params = cameraParameters
            CameraUtils.enableContinuousFocus(params)
            setCameraParameters(params)
        } catch (ex: RuntimeException) {
            threadChecker.logException(ex)
        }
    }

    override fun j0() {
        threadChecker.flush()
        if (resumed && cameraParameters != null) {
            super.j0()
        }
    }

    /**
     * Removes onceCallback from the controller's picture callbacks.
     */
    fun takePictureWithCallback(onceCallback: InternalPictureCallback) {
        threadChecker.flush()
        (cameraHost as StillCameraController).removePictureCallback(onceCallback)
    }

    // Applies the capture, focus and zoom parameters and restarts the preview.
    override fun k0() {
        threadChecker.flush()
        // Focus state is cleared first, so the areas applied here fall back to the default centre
        // rectangle. A CameraParametersException from the capture settings is logged and super.k0
        // still runs. When cameraParameters is null, only the focus reset is scheduled.
        if (resumed) {
            focusAreaPoints = emptyList()
            focusRect = null
            autoFocusInProgress = false
            cameraParameters?.let {
                try {
                    configureCaptureParameters(it)
                    applyFocusAndMeteringAreas(it)
                    applyOpticalZoom(it)
                    // Applied synchronously so that the mirror transform and the buffer sizes
                    // below see the new parameters.
                    setCameraParametersSync(it)

                    // Only the plain FRONT setting mirrors the preview view. FRONT_MIRRORED frames
                    // are flipped in FrameDispatcher instead.
                    if ((cameraHost as StillCameraController).cameraFacing == CameraFacing.FRONT) {
                        applyMirrorTransformIfNeeded()
                    }

                    previewSize?.let { previewSize ->
                        frameDispatcher.configurePreviewBuffers(previewSize.width, previewSize.height)
                        post {
                            // Once we are sure about the latest camera parameters set, setup the parameters for the ParametersConfigurator.
                            setFinderCameraParameters(previewSize)
                        }
                    }
                } catch (ex: CameraParametersException) {
                    threadChecker.logException(ex)
                }

                super.k0()
            }
            // Scheduled on every resumed k0, so after a restart the camera returns to continuous
            // focus one second later.
            scheduleFocusReset()
        }
    }

    /**
     * Acts only when the strategy's b() result is a TextureView, since setTransform exists only on
     * that type.
     */
    private fun applyMirrorTransformIfNeeded() {
        (previewStrategy.b() as? TextureView)?.let { previewView ->
            val parent = this@CameraView.parent as View
            applyMirrorTransform(parent, previewView)
        }
    }

    override fun l0() {
        threadChecker.flush()
        if (resumed) {
            super.l0()
        }
    }

    override fun n0(xact: com.commonsware.cwac.camera.PictureTransaction) {
        threadChecker.flush()
        super.n0(xact)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updatePinchZoomListener()
    }

    /**
     * Camera callback. The work is posted to the view's queue. The result is shown only if the run
     * is still marked in progress, because S may already have cancelled it. lastFocusTime and the
     * listener are updated in every case.
     */
    override fun onAutoFocus(success: Boolean, camera: Camera) {
        threadChecker.flush()
        post {
            if (autoFocusInProgress) {
                showFocusResult(success)
                handler.removeCallbacks(resetFocusRunnable)
                autoFocusInProgress = false
                super@CameraView.onAutoFocus(success, camera)
            }

            // Success starts the 3000 ms throttle in R; failure resets it to 0 so the user can
            // retry at once.
            lastFocusTime = if (success) System.currentTimeMillis() else 0L

            autofocusCallback.onAutoFocusCompleted()
        }
    }

    override fun onDetachedFromWindow() {
        threadChecker.flush()
        super.onDetachedFromWindow()
        // After shutdown the isShutdown checks in FrameDispatcher stop queuing work for later
        // frames.
        frameDispatcher.shutdownExecutor()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A multi-pointer gesture cancels focus and feeds the scale detector. A single-pointer
        // ACTION_DOWN focuses only when X allows it and tap focus is enabled. Any other event goes
        // to super.
        return if (pinchToZoomEnabled.get() && event.pointerCount > 1) {
            S()
            pinchDetector?.onTouchEvent(event)
            true
        } else if (event.action == MotionEvent.ACTION_DOWN &&
            X() &&
            autoFocusOnTouch &&
            event.pointerCount == 1) {
            focusAtTouch(event)
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    fun setAutoFocusOnTouch(autoFocusOnTouch: Boolean) {
        this.autoFocusOnTouch = autoFocusOnTouch
    }

    /**
     * Disabling drops the detector. Enabling creates one only if none exists, so repeated calls
     * keep the same detector.
     */
    private fun updatePinchZoomListener() {
        if (!pinchToZoomEnabled.get()) {
            pinchDetector = null
            return
        }

        if (pinchDetector == null) {
            pinchDetector = ScaleGestureDetector(context, PinchZoomListener())
        }
    }

    /**
     * Mirrors the preview horizontally. Scaling x by -1 maps x to -x, and translating by the
     * displayed width maps it to width - x. The width is the preview width scaled by the parent's
     * height when needsCropToFill holds; otherwise it is the parent width. Example: FILL_IN,
     * parent 1080x2340, preview 1920x1080 at 90 degrees gives 1080x1920, scaleY 1.21875 > scaleX
     * 1.0, so the translation is 1316.25.
     */
    private fun applyMirrorTransform(parent: View, previewView: TextureView) {
        val width = if (displayOrientation == 0 || displayOrientation == 180) {
            if (previewSize.width < previewSize.height) previewSize.height else previewSize.width
        } else {
            if (previewSize.width > previewSize.height) previewSize.height else previewSize.width
        }
        val height = if (displayOrientation == 0 || displayOrientation == 180) {
            if (previewSize.width >= previewSize.height) previewSize.height else previewSize.width
        } else {
            if (previewSize.width <= previewSize.height) previewSize.height else previewSize.width
        }

        val realWidth = parent.measuredWidth
        val realHeight = parent.measuredHeight
        var scaledPreviewWidth = realWidth.toFloat()

        val scaleY = realHeight / height.toDouble()
        val scaleX = realWidth / width.toDouble()
        if (needsCropToFill(scaleY, scaleX)) {
            scaledPreviewWidth = (width * scaleY).toFloat()
        }

        val matrix = Matrix()
        matrix.setScale(-1f, 1f)
        matrix.postTranslate(scaledPreviewWidth, 0f)
        previewView.setTransform(matrix)
    }

    /**
     * True exactly when the preview is sized by the vertical scale: FILL_IN with the vertical
     * scale larger, or FIT_IN with it smaller.
     */
    private fun needsCropToFill(scaleY: Double, scaleX: Double): Boolean {
        val controller = cameraHost as StillCameraController
        return controller.previewMode == PreviewMode.FILL_IN && scaleY > scaleX ||
                controller.previewMode == PreviewMode.FIT_IN && scaleY < scaleX
    }

    /**
     * A white paint means this square has no result yet. It becomes green or red, then alpha 0 a
     * second later, unless a new tap has reset it to white meanwhile. A paint that is already
     * coloured is hidden at once.
     */
    private fun showFocusResult(success: Boolean) {
        focusRect ?: return
        if (focusPaint.color == Color.WHITE) {
            focusPaint.color = ContextCompat.getColor(
                context,
                if (success) android.R.color.holo_green_light else android.R.color.holo_red_light
            )
            invalidate()
            postDelayed({
                if (focusPaint.color != Color.WHITE) {
                    focusPaint.alpha = 0
                    invalidate()
                }
            }, 1000)
        } else {
            focusPaint.alpha = 0
            invalidate()
        }
    }

    /**
     * Optical zoom into preview view.
     *
     * @param zoomLevel float value within [0..1] interval, relative to the maximal camera zoom.
     */
    fun setOpticalZoomLevel(zoomLevel: Float) {
        // The level is stored even when no handler exists, and k0 applies it through
        // applyOpticalZoom on the next parameter refresh.
        this.opticalZoomLevel = zoomLevel

        getHandler()?.post {
            val camera = camera ?: return@post

            try {
                val parameters = camera.parameters
                val currentLevel = parameters.zoom
                // The index is the fraction of maxZoom, truncated: maxZoom 60 and level 0.5 give
                // index 30.
                val newLevel = (parameters.maxZoom * this@CameraView.opticalZoomLevel).toInt()

                if (newLevel != currentLevel) {
                    // The runnable passed along reapplies the camera's current parameters
                    // synchronously.
                    t0(newLevel)
                        .b(Runnable {
                            setCameraParametersSync(camera.parameters)
                        })
                        .a()
                }
            } catch (ex: RuntimeException) {
                // Parameter read failures are logged as a warning and the zoom request is dropped.
                threadChecker.logWarning("Camera", "getCameraParameters(). Could not work with camera parameters.")
            }
        }
    }

    fun setOpticalZoomRange(zoomRange: ZoomRange) {
        this.zoomRange = zoomRange

        // The stored level is clamped into the new range. The -1 "no zoom" value is below any
        // non-negative minimum, so setting a range turns it into the minimum.
        if (opticalZoomLevel < zoomRange.minZoomFactor) {
            // Optical zoom was set to be below the allowed min level, adjust the current zoom level to the min available zoom factor.
            setOpticalZoomLevel(zoomRange.minZoomFactor)
        }
        if (opticalZoomLevel > zoomRange.maxZoomFactor) {
            // Optical zoom was set to be above the allowed max level, adjust the current zoom level to the max available zoom factor.
            setOpticalZoomLevel(zoomRange.maxZoomFactor)
        }
    }

    fun setCameraOpenCallback(callback: CameraOpenListener?) {
        threadChecker.flush()
        // Null is replaced with the no-op listener, so cameraOpenCallback is never null.
        cameraOpenCallback = callback ?: CameraOpenListener.NO_OP_LISTENER
    }

    fun setCameraModule(cameraModule: CameraFacing) {
        (cameraHost as StillCameraController).cameraFacing = cameraModule
    }

    fun setFinderViewId(finderViewId: Int) {
        this.finderViewId = finderViewId
    }

    /**
     * Sets whether the shutter sound is enabled during the picture capture action,
     * if the camera allows to disable it.
     *
     * @param enabled `true` if the shutter sound should be enabled. `false` otherwise.
     */
    fun setShutterSound(enabled: Boolean) {
        // Runs on the view's handler. It checks canDisableShutterSound for the camera id from
        // cameraHost.a() and does nothing when that is false or when no camera has been opened.
        threadChecker.flush()
        getHandler()?.post {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(cameraHost.a(), info)
            val camera = camera ?: return@post
            if (info.canDisableShutterSound) {
                try {
                    camera.enableShutterSound(enabled)
                } catch (ex: RuntimeException) {
                    Log.e(javaClass.simpleName, "Could not work with camera?", ex)
                }
            }
        }
    }

    fun setAutofocusCallback(callback: AutofocusCallback?) {
        threadChecker.flush()
        // Null is replaced with the no-op callback, so autofocusCallback is never null.
        autofocusCallback = callback ?: AutofocusCallback.get()
    }

    fun setPinchToZoomEnabled(usePinchToZoom: Boolean) {
        this.pinchToZoomEnabled.set(usePinchToZoom)
        updatePinchZoomListener()
    }

    /**
     * Returns the part of the scaled preview that is visible in this view, in [0..1] coordinates.
     * FIT_IN shows everything. Otherwise the preview is scaled by the larger of the two scales and
     * cropped evenly on both sides. Example: view 1080x1920 and preview 1080x1440 give scaleY
     * 1.333 > 1.0, a scaled width of 1440, dx 180, and so left 0.125 and right 0.875 with the full
     * height.
     */
    private fun computePreviewRect(
        previewWidth: Int,
        previewHeight: Int,
        previewMode: PreviewMode
    ): RectF {
        if (previewMode == PreviewMode.FIT_IN) {
            // The whole preview view is rendered to the view.
            return RectF(0f, 0f, 1f, 1f)
        }
        val viewWidth = measuredWidth
        val viewHeight = measuredHeight

        val scaleY = viewHeight.toDouble() / previewHeight
        val scaleX = viewWidth.toDouble() / previewWidth

        // The scale is used to calculate the actual rectangle of the preview displayed on the screen.
        val needsCropToFill = scaleY > scaleX

        val layoutWidthScale: Int
        val layoutHeightScale: Int
        if (needsCropToFill) {
            layoutWidthScale = (previewWidth * scaleY).toInt()
            layoutHeightScale = viewHeight
        } else {
            layoutWidthScale = viewWidth
            layoutHeightScale = (previewHeight * scaleX).toInt()
        }

        val normalizedWidth = layoutWidthScale - viewWidth

        val dx = normalizedWidth / 2

        val normalizedHeight = layoutHeightScale - viewHeight

        val dy = normalizedHeight / 2

        val top = (dy / layoutHeightScale.toFloat()).coerceIn(0f, 1f)
        val left = (dx / layoutWidthScale.toFloat()).coerceIn(0f, 1f)
        val bottom = ((layoutHeightScale - dy) / layoutHeightScale.toFloat()).coerceIn(0f, 1f)
        val right = ((layoutWidthScale - dx) / layoutWidthScale.toFloat()).coerceIn(0f, 1f)

        return RectF(left, top, right, bottom)
    }

    /**
     * Computes the rectangle of the finder view relative to the scaled preview,
     * with values from 0.0 to 1.0 for x1, y1, x2, y2.
     *
     * @return The finder rectangle, or null if no visible finder view is found.
     */
    private fun computeFinderRect(
        previewWidth: Int, previewHeight: Int, previewMode: PreviewMode
    ): RectF? {
        // Maps the finder's content box, with padding removed and coordinates taken in the
        // grandparent, into [0..1] coordinates of the scaled preview. Returns null when no visible
        // finder is found. Example: parent 1080x1920, preview 1080x1440, FILL_IN, scaled width
        // 1440, dx 180. A finder at left 140, right 940, top 600, bottom 1000 then maps to left
        // 0.222, right 0.778, top 0.3125 and bottom 0.521.
        val parentViewGroup = this.parent?.parent as? ViewGroup ?: return null
        if (finderViewId == View.NO_ID) return null
        val finderLayout = parentViewGroup.findViewById<View>(finderViewId)
        if (finderLayout == null || finderLayout.visibility != View.VISIBLE) return null

        val w = parentViewGroup.measuredWidth
        val h = parentViewGroup.measuredHeight
        val r = Rect()
        finderLayout.getDrawingRect(r)
        parentViewGroup.offsetDescendantRectToMyCoords(finderLayout, r)
        r.set(
            r.left + finderLayout.paddingLeft,
            r.top + finderLayout.paddingTop,
            r.right - finderLayout.paddingRight,
            r.bottom - finderLayout.paddingBottom
        )

        val scaleY = h.toDouble() / previewHeight
        val scaleX = w.toDouble() / previewWidth

        val scale = previewMode == PreviewMode.FILL_IN

        // True for FILL_IN when the vertical scale is larger, and for any other mode when it is
        // not larger. In those cases the preview is scaled by height.
        val needsCropToFill = (scale xor (scaleY > scaleX)).not()

        val layoutWidthScale: Int
        val layoutHeightScale: Int
        if (needsCropToFill) {
            layoutWidthScale = (previewWidth * scaleY).toInt()
            layoutHeightScale = h
        } else {
            layoutWidthScale = w
            layoutHeightScale = (previewHeight * scaleX).toInt()
        }
        // With FIT_IN the scaled preview is smaller than the parent, so these offsets become
        // negative and move the finder inward.
        val dx = (layoutWidthScale - w) / 2
        val dy = (layoutHeightScale - h) / 2

        // Compute the resulting normalized relative view area, and make sure it is within the viewport [0..1, 0..1]:

        val top = ((r.top + dy) / layoutHeightScale.toFloat()).coerceIn(0f, 1f)
        val left = ((r.left + dx) / layoutWidthScale.toFloat()).coerceIn(0f, 1f)
        val bottom = ((r.bottom + dy) / layoutHeightScale.toFloat()).coerceIn(0f, 1f)
        val right = ((r.right + dx) / layoutWidthScale.toFloat()).coerceIn(0f, 1f)

        return RectF(left, top, right, bottom)
    }

    /**
     * Applying manual or auto focus areas.
     */
    private fun applyFocusAndMeteringAreas(params: Camera.Parameters) {
        // Each supported kind gets its own single-area list built from the same source. Kinds with
        // a zero maximum are left unchanged.
        if (params.maxNumFocusAreas > 0) {
            params.focusAreas = getAreas()
        }

        if (params.maxNumMeteringAreas > 0) {
            params.meteringAreas = getAreas()
        }
    }

    /**
     * Optical zoom implementation.
     */
    private fun applyOpticalZoom(parameters: Camera.Parameters) {
        // -1 means zoom was never requested, so nothing changes. Smooth zoom is started directly
        // on the camera. Otherwise the level is written into parameters, and the caller applies
        // them.
        if (opticalZoomLevel == -1f) {
            return
        }

        val camera = camera ?: return

        val currentLevel = parameters.zoom
        val newLevel = (parameters.maxZoom * opticalZoomLevel).toInt()
        if (newLevel != currentLevel && parameters.isZoomSupported) {
            if (parameters.isSmoothZoomSupported) {
                camera.startSmoothZoom(newLevel)
            } else {
                parameters.zoom = newLevel
            }
        }
    }

    private fun getAreas(): List<Camera.Area> {
        // Sources are taken in this order: the tap square, then the bounding box of
        // focusAreaPoints, then a fixed 150-unit square at the centre of the camera's
        // [-1000..1000] space.
        val area: Rect

        val focus = this.focusRect
        if (focus != null) {
            // Pixels are divided by the view size and then mapped. On a 1080 px wide view, left
            // 325 gives 0.3009, which becomes -398.
            val l = toFocusCoordinate(focus.left / width.toFloat())
            val t = toFocusCoordinate(focus.top / height.toFloat())
            val r = toFocusCoordinate(focus.right / width.toFloat())
            val b = toFocusCoordinate(focus.bottom / height.toFloat())
            area = Rect(l, t, r, b)
        } else if (focusAreaPoints.isNotEmpty()) {
            var left = 1f
            var right = 0f
            var top = 1f
            var bottom = 0f
            // The extremes start at the far ends of [0..1], so the first point always replaces
            // them. The vertical span comes from the box, and the horizontal span is a 0.15-wide
            // band around centerX.
            focusAreaPoints.forEach {
                left = min(it.x, left)
                right = max(it.x, right)
                top = min(it.y, top)
                bottom = max(it.y, bottom)
            }
            val centerX = (right - left) / 2
            val l = toFocusCoordinate(centerX - 0.075f)
            val t = toFocusCoordinate(top)
            val r = toFocusCoordinate(centerX + 0.075f)
            val b = toFocusCoordinate(bottom)
            area = Rect(l, t, r, b)
        } else {
            area = Rect(-75, -75, 75, 75)
        }

        // A weight of 1000 is the highest that Camera.Area accepts. The single area therefore
        // takes the full weight.
        val focusArea = Camera.Area(area, 1000)

        return mutableListOf<Camera.Area>().also { list ->
            list.add(focusArea)
        }
    }

    // Maps a relative coordinate [0..1] to the camera area range [-1000..1000].
    private fun toFocusCoordinate(coord: Float): Int {
        // Examples: 0.5 gives 0, 0 gives -1000, and 1.2 gives 1400, which is clamped to 1000.
        val focusCoord = coord * 1000 * 2 + -1000
        val value = focusCoord.roundToInt()
        return min(value, 1000).coerceAtLeast(-1000)
    }

    /**
     * The picture size comes from the host's h(null, parameters). JPEG is always used. Quality is
     * forced to 100 only when the device profile's e() is false. The text scene mode is set only
     * if the camera lists it. k0 catches the declared exception.
     */
    @Throws(CameraParametersException::class)
    private fun configureCaptureParameters(parameters: Camera.Parameters) {
        // Explicitly set the picture size.
        val pictureSize = cameraHost.h(null, parameters)
        parameters.setPictureSize(pictureSize.width, pictureSize.height)

        // always use jpeg as picture format
        parameters.pictureFormat = ImageFormat.JPEG

        val host = getCameraHost()
        val deviceProfile = host.deviceProfile

        if (!deviceProfile.e()) {
            parameters.jpegQuality = 100
        }

        // enable text scene mode if available
        val supportedSceneModes = parameters.supportedSceneModes
        if (supportedSceneModes != null && supportedSceneModes.contains(SCENE_MODE_TEXT)) {
            parameters.sceneMode = SCENE_MODE_TEXT
        }
    }

    /**
     * Receives preview frames on the camera callback and runs every later step as a task on one
     * dispatch thread.
     */
    inner class FrameDispatcher : FrameHandlerRegistry, Camera.PreviewCallback {

        /**
         * Raised and lowered by tasks on the dispatch thread. While it is 1 or more,
         * onPreviewFrame hands new frames straight back to P.
         */
        private val processingCount = AtomicInteger(0)

        /**
         * Set by configurePreviewBuffers. They are sent to handlers as the frame size and used by
         * mirrorFrame.
         */
        private var frameWidth = 0
        private var frameHeight = 0

        /**
         * Insertion order with no duplicates, so handlers are offered each frame once, in
         * registration order.
         */
        private val frameHandlers = LinkedHashSet<FrameHandler>()

        /**
         * One thread with an unbounded queue, so tasks run strictly in submission order.
         * DiscardPolicy drops tasks rejected after shutdown silently, without throwing.
         */
        private val dispatchExecutor = ThreadPoolExecutor(
            1,  // one core thread
            1,  // max one thread
            0L,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue<Runnable>(),
            FrameThreadFactory,
            ThreadPoolExecutor.DiscardPolicy()
        )

        /**
         * NV21 uses 12 bits per pixel, so 1280x720 needs 1280*720*12/8 = 1,382,400 bytes.
         */
        private fun allocateBuffer(width: Int, height: Int): ByteArray = ByteArray(
            width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8
        )

        /**
         * True when the device profile's e() is false. Only then are the callback and buffers
         * installed.
         */
        private fun needsPreviewCopy(): Boolean {
            val deviceProfile = DeviceProfile.getInstance(context)
            return !deviceProfile.e()
        }

        @Synchronized
        override fun onPreviewFrame(frame: ByteArray?, camera: Camera) {
            if (frame == null) {
                return
            }

            // If no frames are queued for processing, we will handle this frame;
            // otherwise it is returned back to the pool of buffers.
            if (isTooManyFramesInFlight) {
                P(frame)
                threadChecker.logWarning("Camera", "Frame rejected - too many frames in processing")
                return
            }

            synchronized(frameHandlers) {
                processFrame(frame)
            }
        }

        private fun processFrame(frame: ByteArray) {
            if (dispatchExecutor.isShutdown) {
                return
            }

            try {
                dispatchExecutor.execute {
                    threadChecker.flush()
                    processingCount.incrementAndGet()
                }

                // All work runs in order on the single dispatch thread. The increment task runs
                // before this one, and the handler tasks queued here run before the onFrameDone
                // task queued at the end, so the count is only lowered after every handler has
                // run.
                dispatchExecutor.execute {
                    // Shared by all handler tasks for this frame. Once one handler returns true,
                    // the remaining handler tasks return without running.
                    val frameProcessed = AtomicBoolean(false)

                    // Width and height are read when the task runs, so a resize queued earlier on
                    // the camera thread takes effect here.
                    val width = frameWidth
                    val height = frameHeight

                    // For a front facing camera that is mirrored or not in a portrait-like
                    // display orientation, the frame orientation is turned by 180 degrees.
                    val frameOrientation = if (isFrontFacingMirrored) {
                        (displayOrientation + 180) % 360
                    } else {
                        displayOrientation
                    }

                    var finderRect: Rect? = null
                    var previewRect: RectF =
                        RectF(0f, 0f, 1f, 1f) // Default previewRect is the w&h of the frame, e.g. the whole preview.

                    // Without parameters the full-frame previewRect stays, finderRect stays null,
                    // and the controller's finder points are not touched.
                    cameraParameters?.let { params ->
                        val previewSize = params.previewSize
                        val previewWidth = previewSize.width
                        val previewHeight = previewSize.height

                        // Sides are ordered to match frameOrientation: a 1920x1080 preview at 90
                        // gives w 1080 and h 1920.
                        val w = if (frameOrientation == 0 || frameOrientation == 180) {
                            if (previewWidth < previewHeight) previewHeight else previewWidth
                        } else {
                            if (previewWidth > previewHeight) previewHeight else previewWidth
                        }

                        val h = if (frameOrientation == 0 || frameOrientation == 180) {
                            if (previewWidth < previewHeight) previewWidth else previewHeight
                        } else {
                            if (previewWidth > previewHeight) previewWidth else previewHeight
                        }

                        val previewMode = (cameraHost as StillCameraController).previewMode

                        val finderRelativeRect = computeFinderRect(w, h, previewMode)

                        previewRect = computePreviewRect(w, h, previewMode)

                        // Explicitly check for the finder overlay layout to fit into the Camera preview image dimensions.
                        // If it does not then ignore this frame by returning it to the frames pool and do not propagate it to the processors.
                        if (finderRelativeRect != null) {
                            // Relative edges become pixels of the oriented frame: left 0.222 at w
                            // 1080 gives 239.
                            val l = (finderRelativeRect.left * w).toInt()
                            val t = (finderRelativeRect.top * h).toInt()
                            val r = (finderRelativeRect.right * w).toInt()
                            val b = (finderRelativeRect.bottom * h).toInt()
                            finderRect = Rect(l, t, r, b)
                            // A finder that falls outside the frame, or that has no area, skips
                            // every handler. The frame goes straight to onFrameDone.
                            if (l < 0 || l > w || t < 0 || t > h || r < 0 || r > w || b < 0 || b > h || finderRect!!.width() <= 0 || finderRect!!.height() <= 0) {
                                threadChecker.logWarning(
                                    "Camera",
                                    "Finder overlay layout does not fit to the Camera preview frame."
                                )
                                onFrameDone(frame, frameProcessed)
                                return@execute
                            }
                            // Published to the controller as relative corners, clockwise from
                            // top-left. Without a finder an empty list is published.
                            val points = listOf(
                                PointF(finderRelativeRect.left, finderRelativeRect.top),
                                PointF(finderRelativeRect.right, finderRelativeRect.top),
                                PointF(finderRelativeRect.right, finderRelativeRect.bottom),
                                PointF(finderRelativeRect.left, finderRelativeRect.bottom)
                            )
                            (cameraHost as StillCameraController).finderRect = points
                        } else {
                            (cameraHost as StillCameraController).finderRect = emptyList()
                        }
                    }

                    // For FRONT_MIRRORED the handlers get a flipped copy, while onFrameDone still
                    // returns the original buffer to P.
                    val frameData = if ((cameraHost as StillCameraController).cameraFacing == CameraFacing.FRONT_MIRRORED) {
                        mirrorFrame(frame)
                    } else {
                        frame
                    }

                    // The list is copied under the lock, so registrations from other threads
                    // cannot disturb the loop. Each handler becomes its own queued task.
                    for (handler in synchronized(frameHandlers) { frameHandlers.toList() }) {
                        dispatchToHandler(
                            frameProcessed,
                            handler,
                            frameData,
                            width,
                            height,
                            frameOrientation,
                            finderRect,
                            previewRect
                        )
                    }

                    // Queued after every handler task, so on the single thread it runs after all
                    // of them.
                    onFrameDone(frame, frameProcessed)
                }
            } catch (ex: Exception) {
                threadChecker.logException(ex)
            }
        }

        /**
         * Converts NV21 to a bitmap, flips it by scaling y by -1, and converts back using
         * frameWidth and frameHeight. Both bitmaps are recycled and a new array is returned.
         */
        private fun mirrorFrame(frame: ByteArray): ByteArray {
            val sourceBitmap = PreviewImageUtil.convertNV21ToBitmap(frame, frameWidth, frameHeight, 0)
            val matrix = Matrix()
            matrix.preScale(1f, -1f)
            val bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, frameWidth, frameHeight, matrix, true)
            val mirroredFrame = CameraImageUtils.bitmapToNv21(bitmap, frameWidth, frameHeight)
            sourceBitmap.recycle()
            bitmap.recycle()
            return mirroredFrame
        }

        /**
         * Reads camera info for the id from cameraHost.a() on every call. The result is true only
         * for a front camera that is set to FRONT_MIRRORED or shown at 90 or 270 degrees.
         */
        private val isFrontFacingMirrored: Boolean
            get() {
                val info = Camera.CameraInfo()
                val idx = cameraHost.a()
                Camera.getCameraInfo(idx, info)

                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return (cameraHost as StillCameraController).cameraFacing == CameraFacing.FRONT_MIRRORED || displayOrientation % 180 != 0
                }

                return false
            }

        /**
         * Queued rather than run inline, so the count drops only after the handler tasks queued
         * before it have run.
         */
        private fun onFrameDone(frame: ByteArray, frameProcessed: AtomicBoolean) {
            if (dispatchExecutor.isShutdown) {
                return
            }

            try {
                dispatchExecutor.execute {
                    threadChecker.flush()

                    processingCount.decrementAndGet()
                    P(frame)
                }
            } catch (ex: Exception) {
                threadChecker.logException(ex)
            }
        }

        /**
         * Every handler receives the same PreviewFrame data. A true result marks the frame as
         * taken, and later handlers in the loop are skipped.
         */
        private fun dispatchToHandler(
            frameProcessed: AtomicBoolean,
            handler: FrameHandler,
            frameData: ByteArray,
            width: Int,
            height: Int,
            orientation: Int,
            finderRect: Rect?,
            previewRect: RectF
        ) {
            if (dispatchExecutor.isShutdown) {
                return
            }

            try {
                dispatchExecutor.execute {
                    if (frameProcessed.get()) {
                        return@execute
                    }

                    val result = handler.handleFrame(
                        FrameHandler.PreviewFrame(
                            frameData = frameData,
                            width = width,
                            height = height,
                            frameOrientation = orientation,
                            finderRect = finderRect,
                            visibleRect = previewRect,
                            finderInnerThresholdPx = finderMinPx,
                            finderOuterThresholdPx = finderMaxPx
                        )
                    )
                    frameProcessed.set(result)
                }
            } catch (ignore: Exception) {
                threadChecker.logException(ignore)
            }
        }

        /**
         * With a threshold of 1, a frame is rejected whenever any earlier frame's increment has
         * run and its matching decrement has not.
         */
        private val isTooManyFramesInFlight: Boolean
            get() = processingCount.get() >= 1

        override fun addFrameHandler(frameHandler: FrameHandler) {
            threadChecker.flush()
            // Guarded by the same lock as the snapshot in processFrame.
            synchronized(frameHandlers) {
                frameHandlers.add(frameHandler)
            }
        }

        override fun removeFrameHandler(frameHandler: FrameHandler) {
            threadChecker.flush()
            synchronized(frameHandlers) {
                frameHandlers.remove(frameHandler)
            }
        }

        @Synchronized
        fun clearPreviewCallback() {
            // Synchronized with onPreviewFrame, so a frame in progress finishes before the
            // callback is detached.
            this@CameraView.setPreviewCallback(null)
        }

        @Suppress("UNCHECKED_CAST")
        override fun <T : FrameHandler> getAttachedFrameHandler(clazz: Class<T>): T? {
            threadChecker.flush()
            // Matches the exact runtime class, so subclasses are not found. The first match in
            // registration order wins.
            return frameHandlers.find { it.javaClass == clazz } as? T
        }

        @Synchronized
        fun configurePreviewBuffers(width: Int, height: Int) {
            // The callback is detached before the size changes, then reattached with two fresh
            // buffers passed to Q, but only when needsPreviewCopy holds.
            setPreviewCallbackSync(null)
            this.frameWidth = width
            this.frameHeight = height

            if (needsPreviewCopy()) {
                setPreviewCallbackSync(this)
                Q(allocateBuffer(width, height))
                Q(allocateBuffer(width, height))
            }
        }

        fun shutdownExecutor() {
            // Tasks already queued still run. Later execute calls are discarded by DiscardPolicy.
            dispatchExecutor.shutdown()
        }
    }

    inner class PinchZoomListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        /**
         * Multiplies the current zoom ratio by this event's scale factor and snaps the result to
         * the nearest listed ratio. It then clamps that ratio to the ratios at the zoomRange
         * indexes and moves to it. Example: ratios 100, 120, 140 and so on, current 120, scale
         * 1.1. This gives 132, which snaps to 140, so index 2 is requested.
         */
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scale: Float = detector.scaleFactor

            getHandler()?.post {
                val camera = camera ?: return@post

                try {
                    val parameters = camera.parameters
                    val currentLevel = parameters.zoom
                    val zoomRatios = parameters.zoomRatios
                    val scaledRatio = zoomRatios[currentLevel] * scale
                    val approximatedZoomRatio = scaledRatio.toInt()
                    // When two ratios are equally close, the later one in the list wins.
                    val closestZoomRatio = zoomRatios.reduce { zoomA, zoomB ->
                        if (abs(approximatedZoomRatio - zoomA) < abs(approximatedZoomRatio - zoomB)) zoomA else zoomB
                    }
                    // Range fractions become zoom indexes by truncation: maxZoom 30 and a minimum
                    // of 0.1 give index 3.
                    val minZoomFactorIndex = (parameters.maxZoom.toFloat() * zoomRange.minZoomFactor).toInt()
                    val maxZoomFactorIndex = (parameters.maxZoom.toFloat() * zoomRange.maxZoomFactor).toInt()
                    val allowedMinZoomRatio = zoomRatios[minZoomFactorIndex]
                    val allowedMaxZoomRatio = zoomRatios[maxZoomFactorIndex]

                    val newRatio = minOf(maxOf(closestZoomRatio, allowedMinZoomRatio), allowedMaxZoomRatio)

                    if (newRatio != zoomRatios[currentLevel]) {
                        // indexOf returns the first index holding this ratio.
                        t0(zoomRatios.indexOf(newRatio))
                            .b(Runnable {
                                setCameraParametersSync(camera.parameters)
                            })
                            .a()
                    }
                } catch (ex: RuntimeException) {
                    threadChecker.logWarning("Camera", "getCameraParameters(). Could not work with camera parameters.")
                }
            }
            // Returning true marks each event as handled, so the detector measures the next scale
            // factor from this point.
            return true
        }
    }

    companion object {
        // Vendor scene mode for text; Camera.Parameters declares no constant for it.
        private const val SCENE_MODE_TEXT = "text"

        /**
         * Creates the dispatch thread with a fixed name so it can be told apart in thread dumps.
         */
        private object FrameThreadFactory : ThreadFactory {
            override fun newThread(r: Runnable): Thread =
                Thread(r)
                    .apply {
                        name = "FRAME_DISPATCHER"
                    }
        }
    }
}

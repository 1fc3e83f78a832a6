/*
 * Hosts a CameraX preview, still capture and frame analysis inside a ConstraintLayout, and feeds
 * the UI overlays around them. Attaching to a window posts startCamera, which binds preview,
 * ImageCapture and ImageAnalysis to the lifecycle owner and sets up touch focus, pinch zoom and
 * lifecycle callbacks; detaching shuts the executors down, and a later attach recreates them. Each
 * analysis frame is converted to NV21, mirrored for FRONT_MIRRORED, cropped against the finder
 * view found in the parent, and offered to registered frame handlers until one accepts it.
 * takePicture can focus on the centre first, then captures through JPEGImageSaver and hands the
 * bytes with the latest finder polygon to picture callbacks. Device rotation reaches the use cases
 * through a display listener and, under a soft orientation lock, through the sensor-based
 * OrientationListener.
 */
package io.gallero.sdk.ui.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.SensorManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.display.DisplayManager
import android.media.ImageReader
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.ScaleGestureDetector
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup

import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import app.camera.CameraFacing
import app.camera.CameraOpenListener
import app.camera.CameraStateCallback
import app.camera.FrameHandler
import app.camera.InternalPictureCallback
import app.camera.ParametersConfigurator
import app.camera.PreviewMode
import app.camera.TakePictureCallback
import app.camera.ZoomRange

import io.gallero.sdk.camera.SnapFlashView
import io.gallero.sdk.exceptions.camera.CameraConfigurationException
import io.gallero.sdk.ui.BasePolygonView
import io.gallero.sdk.ui.camera.util.CameraImageUtils
import io.gallero.sdk.ui.camera.util.FinderViewAttributeHandler
import io.gallero.sdk.ui.camera.util.FinderViewAttributeHandlerImpl
import io.gallero.sdk.ui.camera.util.PreviewImageUtil
import io.gallero.sdk.ui.camera.util.ScaleTypeTransform

import license2.SdkFeature
import license.SapManagerHolder
import logging.LoggerProvider
import res.R

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.math.abs

/**
 *
 * This view implements the camera behavior for the Gallero UI components.
 *
 */
class GalleroCameraXView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
    IGalleroCameraView, UiZoomDelegate, FinderViewAttributeHandler {

    /**
     * Constants shared by the view and its inner classes; the orientation table is read by
     * OrientationListener.snapToRightAngle.
     */
    companion object {
        private const val TAG = "GalleroCameraXView"

        /**
         * Lens used until setCameraModule picks another; it matches the BACK default of
         * galleroCameraModule.
         */
        private const val DEFAULT_LENS_FACING = CameraSelector.LENS_FACING_BACK

        /** Delay before the touch focus rectangle is hidden */
        private const val TOUCH_FOCUS_DELAY_MS = 1000
        /** Half the size of the touch focus rectangle */
        private const val TOUCH_RECT_HALF_SIZE_PX = 75 // px

        /** Auto-cancel duration of a focus request */
        private const val FOCUS_TIMEOUT_SECONDS = 5L

        /**
         * Right angles in degrees that sensor readings are snapped to, checked in this order; the
         * first match within 45 degrees wins.
         */
        private val ORIENTATIONS = intArrayOf(0, 90, 180, 270)
    }

    /**
     * Set by lockToLandscape and lockToPortrait. startCamera enables the sensor
     * OrientationListener only when this is true and orientationHardLocked is false, so a hard
     * lock leaves target rotation to the display listener alone.
     */
    private var orientationLocked = false
    private var orientationHardLocked = false
    /**
     * Owner the camera is bound to. When none is assigned, the getter falls back to the context if
     * that is a LifecycleOwner; when both are null, startCamera binds nothing and never reports
     * the camera as opened.
     */
    var lifecycleOwner: LifecycleOwner? = null
        get() = field ?: context as? LifecycleOwner
    /**
     * Set through setPreviewSize and setPictureSize and read only by startCamera, so a change
     * applies at the next bind. With no preview size, the view's measured size is requested
     * instead.
     */
    private var customPreviewSize: Size? = null
    private var customPictureSize: Size? = null

    /** The touch focus field of view rect, null when there was no user tap */
    private var touchRect: Rect? = null
    /** Resolution of the surface attached to the preview */
    private var previewSize: Size? = null

    /**
     * Built in startCamera from the display, camera info, attached preview resolution, scale type
     * and view size; it turns view coordinates into metering points for tap and centre focus. It
     * stays null until the camera is bound, which makes focus requests no-ops.
     */
    private var meteringPointFactory: PreviewViewMeteringPointFactory? = null
    /**
     * Exists only while pinch to zoom is enabled; updatePinchZoom creates it lazily, and the
     * preview touch listener feeds it multi-touch events.
     */
    private var scaleGestureDetector: ScaleGestureDetector? = null
    private var imageCapture: ImageCapture? = null
    private var imageAnalyzer: ImageAnalysis? = null
    private var camera: Camera? = null
    private val finderViewAttributeHandler = FinderViewAttributeHandlerImpl(context, attrs)

    override val finderViewId: Int
        get() = finderViewAttributeHandler.finderViewId
    /**
     * Output sizes of the first camera with the selected lens facing, for SurfaceHolder and
     * ImageReader targets; loadCameraSizes refreshes them at construction and on each
     * setCameraModule.
     */
    var supportedPreviewSizes: Array<Size> = emptyArray()
    var supportedPictureSizes: Array<Size> = emptyArray()

    private val logger = LoggerProvider.getLogger()

    /** Whether or not the user can use the preview to focus the camera */
    private var autoFocusOnTouch = true

    /** Whether or not pinch to zoom is enabled */
    private val pinchToZoomEnabled = AtomicBoolean(true)
    /** Zoom range for the pinch to zoom */
    private var zoomRange: ZoomRange = ZoomRange(0f, 1f)

    private var displayId: Int = -1

    /** These parameters select the facing of the camera to use, by default the back camera will
     * be selected */
    private var cameraXLensFacing = DEFAULT_LENS_FACING

    /**
     * Requested module, kept alongside the lens constant. FRONT mirrors the on-screen preview,
     * FRONT_MIRRORED instead mirrors the analysis frames, and both select the front lens.
     */
    private var galleroCameraModule: CameraFacing = CameraFacing.BACK
    /**
     * A single analyzer instance serves every bind, so frame handlers registered before the camera
     * starts survive restarts.
     */
    private val frameAnalyzer = FrameAnalyzer()

    /**
     * These are sets, so registering the same callback twice keeps one entry and gives one
     * notification per event.
     */
    private val cameraStateCallbacks: MutableSet<CameraStateCallback> = mutableSetOf()
    private val pictureCallbacks: MutableSet<InternalPictureCallback> = mutableSetOf()
    private val takePictureCallbacks: MutableSet<TakePictureCallback> = mutableSetOf()

    /**
     * Invoked once per successful bind in startCamera; the no-op default means callers need not
     * set one.
     */
    private var cameraOpenCallback: CameraOpenListener = CameraOpenListener.NO_OP_LISTENER

    private var previewMode: PreviewMode = PreviewMode.FILL_IN

    /**
     * Finder corners in relative 0..1 frame coordinates, empty when no visible finder exists. The
     * frame analyzer thread rewrites them for each processed frame, and picture callbacks receive
     * whatever value is current when the JPEG is ready.
     */
    private var finderPolygon: List<PointF> = emptyList()

    /**
     * Pause between the end of the centre focus and the capture in takePicture, posted on the UI
     * thread.
     */
    private var delayAfterFocusCompleteMs: Long = 20L

    override fun getDelayAfterFocusCompleteMs(): Long = delayAfterFocusCompleteMs

    override fun setDelayAfterFocusCompleteMs(delayMs: Long) {
        delayAfterFocusCompleteMs = delayMs
    }

    /**
     * Lazy, so the DisplayManager is looked up at the first register in onAttachedToWindow rather
     * than during construction.
     */
    private val displayManagerLazy = lazy {
        context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }
    private val displayManager by displayManagerLazy

    /**
     * cameraExecutor runs capture IO, capture callbacks, JPEG saving and focus result listeners.
     * imageAnalysisExecutor delivers CameraX frames to FrameAnalyzer, and frameAnalyzerExecutor
     * runs the finder cropping and handler calls. All three are shut down on detach and replaced
     * on the next attach.
     */
    private var cameraExecutor = Executors.newSingleThreadExecutor()
    private var imageAnalysisExecutor = Executors.newSingleThreadExecutor()
    private var frameAnalyzerExecutor = Executors.newSingleThreadExecutor()

    /**
     * Keeps the capture and analysis target rotation in step with the rotation of the display
     * hosting this view, for example after the activity rotates; events for other displays are
     * ignored.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        override fun onDisplayChanged(displayId: Int) {
            if (displayId == display.displayId) {
                logger.logError(TAG, "Rotation changed: ${display.rotation}")
                imageCapture?.targetRotation = display.rotation
                imageAnalyzer?.targetRotation = display.rotation
            }
        }
    }

    /**
     * Stroke that dispatchDraw uses for the tap square. Its colour also carries the focus state:
     * white while waiting, green or red after the result, and alpha 0 once hidden.
     */
    private var touchFocusPaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, android.R.color.white)
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.finder_stroke_width)
        isAntiAlias = true
    }

    /**
     * Pixel thresholds read from resources and passed unchanged to frame handlers with every
     * PreviewFrame.
     */
    private var finderInnerThresholdPx: Int = context.resources.getDimensionPixelSize(
        R.dimen.finder_inner_threshold
    )
    private var finderOuterThresholdPx: Int = context.resources.getDimensionPixelSize(
        R.dimen.finder_outer_threshold
    )

    /**
     * Created disabled; startCamera enables it under a soft lock, and detach and unlockOrientation
     * disable it.
     */
    private val orientationListener: OrientationListener = OrientationListener(context)

    private val previewView: PreviewView

    private val cameraManager: CameraManager

    private var snapAnimationView: SnapFlashView

    /**
     * Inflates the layout into this view, so previewView and the flash view exist before any other
     * member touches them.
     */
    init {
        View.inflate(context, R.layout.camera_view, this)

        previewView = findViewById(R.id.camera_preview_view)
        // COMPATIBLE makes PreviewView render through a TextureView, so view transforms such as
        // the scaleX mirroring below apply to the preview.
        previewView.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        if (context is LifecycleOwner) {
            // Registered only when the context is itself a LifecycleOwner. Once frames stream from
            // the FRONT module, the preview is flipped horizontally; FRONT_MIRRORED is not flipped
            // here.
            previewView.previewStreamState.observe(context, Observer<PreviewView.StreamState> { streamState ->
                // The front camera preview is shown mirrored
                if (streamState == PreviewView.StreamState.STREAMING && galleroCameraModule == CameraFacing.FRONT) {
                    previewView.scaleX = -1f
                }
            })
        }

        cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // cameraManager must be assigned before this call, because loadCameraSizes queries it.
        loadCameraSizes()

        snapAnimationView = findViewById(R.id.flashView)
        // The flash overlay stays hidden until a picture has been saved.
        snapAnimationView.visibility = View.GONE
    }

    /**
     * Lets startAutoFocus signal the end of a centre focus request, whether or not focus
     * succeeded.
     */
    interface AutoFocusCallback {
        fun onAutoFocusCompleted()
    }

    /**
     * Keeps relative coordinates inside the frame when the finder reaches past the visible image.
     */
    private fun clampToUnit(rectCoordinates: Float): Float =
        rectCoordinates.coerceIn(0f, 1f)

    /**
     * Maps the visible finder view of the parent into relative 0..1 coordinates of a preview
     * frame. Returns null when there is no parent ViewGroup or the finder is absent or not
     * VISIBLE. The frame is scaled into the parent's measured size as the preview mode would show
     * it, then the finder's padded content rect is shifted by the half overflow and divided by the
     * scaled size. Example in FILL_IN: a 1080x1920 parent and a 1080x1440 frame give a 1440x1920
     * image with overflow 180, so content left 100 maps to 280/1440, about 0.19.
     */
    private fun computeFinderRect(
        previewWidth: Int,
        previewHeight: Int,
        previewMode: PreviewMode
    ): RectF? {
        val container = parent as? ViewGroup ?: return null
        val finder = container.findViewById<View>(finderViewId)?.takeIf { it.visibility == View.VISIBLE }
            ?: return null

        val viewWidth = container.measuredWidth
        val viewHeight = container.measuredHeight

        // getDrawingRect gives the finder's bounds in its own coordinates;
        // offsetDescendantRectToMyCoords moves them into the parent's coordinates, which is the
        // space the scaled image is laid out in.
        val finderRect = Rect().also {
            finder.getDrawingRect(it)
            container.offsetDescendantRectToMyCoords(finder, it)
        }
        val finderContentRect = Rect(
            finderRect.left + finder.paddingLeft,
            finderRect.top + finder.paddingTop,
            finderRect.right - finder.paddingRight,
            finderRect.bottom - finder.paddingBottom
        )

        val imageWidth: Int
        val imageHeight: Int
        // Aspect ratios are compared as height over width. FILL_IN scales the image to cover the
        // whole view and overflow on one axis. FIT_IN scales it to fit inside and leave bars,
        // which makes the overflow below zero or negative.
        when (previewMode) {
            PreviewMode.FILL_IN -> {
                if (viewHeight / viewWidth.toDouble() <=
                    previewHeight.toDouble() / previewWidth
                ) {
                    imageWidth = viewWidth
                    imageHeight = (previewHeight * (viewWidth.toDouble() / previewWidth)).toInt()
                } else {
                    imageHeight = viewHeight
                    imageWidth = (previewWidth * (viewHeight.toDouble() / previewHeight)).toInt()
                }
            }
            PreviewMode.FIT_IN -> {
                if (viewHeight / viewWidth.toDouble() <=
                    previewHeight.toDouble() / previewWidth
                ) {
                    imageHeight = viewHeight
                    imageWidth = (previewWidth * (viewHeight.toDouble() / previewHeight)).toInt()
                } else {
                    imageWidth = viewWidth
                    imageHeight = (previewHeight * (viewWidth.toDouble() / previewWidth)).toInt()
                }
            }
        }

        // Half the excess goes on each side because the image is centred. In FIT_IN these values
        // are zero or negative, which moves finder coordinates toward the bars.
        val horizontalOverflow = (imageWidth - viewWidth) / 2
        val verticalOverflow = (imageHeight - viewHeight) / 2

        return RectF(
            clampToUnit((finderContentRect.left + horizontalOverflow).toFloat() / imageWidth),
            clampToUnit((finderContentRect.top + verticalOverflow).toFloat() / imageHeight),
            clampToUnit((finderContentRect.right + horizontalOverflow).toFloat() / imageWidth),
            clampToUnit((finderContentRect.bottom + verticalOverflow).toFloat() / imageHeight),
        )
    }

    /** Visible part of the frame in relative coordinates, the whole frame in fit mode */
    private fun computePreviewRect(
        previewWidth: Int,
        previewHeight: Int,
        previewMode: PreviewMode
    ): RectF {
        // In FIT_IN the whole frame is on screen, so nothing needs clipping.
        if (previewMode == PreviewMode.FIT_IN) {
            return RectF(0f, 0f, 1f, 1f)
        }

        // Uses this view's measured size, unlike computeFinderRect, which uses the parent's.
        val viewWidth = measuredWidth
        val viewHeight = measuredHeight

        // The larger ratio is the fill scale. Example: a 1080x1920 view and a 1080x1440 frame give
        // ratios 1.33 and 1.0, so the image becomes 1440x1920 with overflow 180 per side, and the
        // result is 0.125, 0, 0.875, 1.
        val heightRatio = viewHeight / previewHeight.toDouble()
        val widthRatio = viewWidth / previewWidth.toDouble()

        val imageWidth: Int
        val imageHeight: Int
        if (heightRatio > widthRatio) {
            imageWidth = (previewWidth * heightRatio).toInt()
            imageHeight = viewHeight
        } else {
            imageHeight = (previewHeight * widthRatio).toInt()
            imageWidth = viewWidth
        }

        val horizontalOverflow = (imageWidth - viewWidth) / 2
        val verticalOverflow = (imageHeight - viewHeight) / 2

        return RectF(
            clampToUnit(horizontalOverflow / imageWidth.toFloat()),
            clampToUnit(verticalOverflow / imageHeight.toFloat()),
            clampToUnit((imageWidth - horizontalOverflow) / imageWidth.toFloat()),
            clampToUnit((imageHeight - verticalOverflow) / imageHeight.toFloat())
        )
    }

    /**
     * Keeps PreviewView's scaling consistent with the mode used for the finder and clip
     * calculations.
     */
    private fun PreviewMode.toScaleType(): PreviewView.ScaleType = when (this) {
        PreviewMode.FIT_IN -> PreviewView.ScaleType.FIT_CENTER
        PreviewMode.FILL_IN -> PreviewView.ScaleType.FILL_CENTER
    }

    /**
     * Must run after layout with a non-null preview display, as onAttachedToWindow ensures,
     * because it reads the display metrics, rotation and measured size. The provider future
     * completes on the main executor, where the use cases are built and bound and touch, lifecycle
     * and focus handling is set up.
     */
    @SuppressLint("RestrictedApi", "UnsafeExperimentalUsageError")
    private fun startCamera() {
        val metricsOut = DisplayMetrics()
        previewView.display.getRealMetrics(metricsOut)
        Log.d(TAG, "Screen metrics: ${metricsOut.widthPixels} x ${metricsOut.heightPixels}")

        // Rotation is read once here; later changes reach the use cases through displayListener or
        // OrientationListener.
        val rotation = previewView.display.rotation

        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(cameraXLensFacing)
            .build()

        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            val previewBuilder = Preview.Builder()

            // Without a custom size, the preview requests the view's measured size. CameraX may
            // settle on another supported size, which is why the attached resolution is read back
            // below.
            val resolutionSize: Size = customPreviewSize ?: Size(measuredWidth, measuredHeight)
            val preview = previewBuilder
                .setTargetResolution(resolutionSize)
                .setTargetRotation(rotation)
                .build()

            val captureBuilder = ImageCapture.Builder()
                .setCaptureMode(1)
                .setTargetRotation(rotation)
                .setIoExecutor(cameraExecutor)

            // Picture resolution is left to CameraX unless setPictureSize was called before this
            // bind.
            if (customPictureSize != null) {
                captureBuilder.setTargetResolution(customPictureSize!!)
            }

            imageCapture = captureBuilder.build()

            // Analysis frames request the same target size as the preview, so the frames that are
            // cropped have the shape shown on screen.
            val analysisBuilder = ImageAnalysis.Builder()
                .setTargetRotation(rotation)
                .setBackpressureStrategy(0)
                .setImageQueueDepth(3)

            val previewResolutionSize: Size = customPreviewSize ?: Size(measuredWidth, measuredHeight)
            val imageAnalysis = analysisBuilder
                .setTargetResolution(previewResolutionSize)
                .build()
            imageAnalyzer = imageAnalysis

            // Frames arrive on imageAnalysisExecutor, and FrameAnalyzer hands the heavier work to
            // frameAnalyzerExecutor.
            imageAnalysis.setAnalyzer(imageAnalysisExecutor, frameAnalyzer)

            // ProcessCameraProvider is shared across the process, so this releases every use case
            // bound earlier, including those from a previous start of this view.
            cameraProvider.unbindAll()

            try {
                // With no lifecycle owner, nothing is bound and none of the setup below is
                // installed.
                lifecycleOwner?.let {
                    camera = cameraProvider.bindToLifecycle(
                        it,
                        cameraSelector,
                        preview,
                        imageCapture,
                        imageAnalysis
                    )

                    preview.setSurfaceProvider(previewView.surfaceProvider)

                    // Read back after binding because CameraX may choose a resolution other than
                    // the one requested. When it is null, the finder parameters and polygon layout
                    // are skipped.
                    previewSize = preview.attachedSurfaceResolution?.apply {
                        updateCameraParameters(this)
                        layoutFinderPolygon(this)
                    }

                    // Recreated on every bind so metering follows the current preview size, scale
                    // mode and view size.
                    meteringPointFactory = PreviewViewMeteringPointFactory(
                        display,
                        camera!!.cameraInfo,
                        previewSize,
                        previewMode.toScaleType(),
                        width,
                        height
                    )

                    // Only the soft lock uses sensor rotation; otherwise the display listener
                    // follows activity rotation.
                    if (orientationLocked && !orientationHardLocked) {
                        orientationListener.enable()
                    }

                    // Forwards start and stop of the bound lifecycle to camera state callbacks,
                    // and removes itself when the owner is destroyed.
                    it.lifecycle.addObserver(object : LifecycleObserver {

                        @OnLifecycleEvent(Lifecycle.Event.ON_START)
                        fun onStart(lifecycleOwner: LifecycleOwner) {
                            cameraStateCallbacks.forEach {
                                it.onCameraStarted()
                            }
                        }

                        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                        fun onStop(lifecycleOwner: LifecycleOwner) {
                            cameraStateCallbacks.forEach {
                                it.onCameraStopped()
                            }
                        }

                        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                        fun onDestroy(lifecycleOwner: LifecycleOwner) {
                            lifecycleOwner.lifecycle.removeObserver(this)
                        }
                    })

                    // Two or more pointers with pinch enabled cancel any focus lock and go to the
                    // scale detector. Everything else, including single-finger moves, goes to
                    // touch focus, which reacts only to ACTION_DOWN. Returning true consumes every
                    // event.
                    previewView.setOnTouchListener { _, event ->
                        // Handle pinch to zoom
                        if (pinchToZoomEnabled.get() && event.pointerCount > 1) {
                            continuousFocus()
                            scaleGestureDetector?.onTouchEvent(event)
                        } else {
                            // Handle touch to focus
                            handleTouchFocus(event)
                        }
                        true
                    }

                    // Reached only when binding did not throw; a failure in bindToLifecycle is
                    // logged and the open listener is not called.
                    cameraOpenCallback.onCameraOpened()
                }
            } catch (e: Exception) {
                logger.logException(e)
            }
        }, ContextCompat.getMainExecutor(context))
    }

    /**
     * Sends the attached preview size to a finder that implements ParametersConfigurator. Width
     * and height are swapped when isNaturalPortrait returns true, so a 1920x1080 buffer is passed
     * as 1080x1920. A missing parent or finder, or a finder of another type, is ignored.
     */
    private fun updateCameraParameters(
        previewSize: Size
    ) {
        val container = parent as? ViewGroup ?: return
        val finder = container.findViewById<View>(finderViewId) ?: return

        if (finder !is ParametersConfigurator) {
            return
        }

        val rotation = display.rotation
        val isNaturalPortrait = ScaleTypeTransform.isNaturalPortrait(context, rotation)

        val width: Int
        val height: Int
        if (isNaturalPortrait) {
            width = previewSize.height
            height = previewSize.width
        } else {
            width = previewSize.width
            height = previewSize.height
        }

        finder.setCameraParameters(width, height, previewMode)
    }

    /**
     * A tap draws a white square, starts AF and AE metering at the tapped point, and recolours the
     * square when the result arrives. Nothing happens for other actions, when touch focus is off,
     * or before startCamera has created the metering factory.
     */
    private fun handleTouchFocus(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN && autoFocusOnTouch) {
            setTouchRect(event)

            val pointOfFocus = meteringPointFactory?.createPoint(event.x, event.y)
            if (pointOfFocus != null) {
                val focusMeteringAction = FocusMeteringAction
                    .Builder(pointOfFocus, FocusMeteringAction.FLAG_AF)
                    // Also meter auto exposure on the same point
                    .addPoint(pointOfFocus, FocusMeteringAction.FLAG_AE)
                    // Auto-cancel focus after the timeout
                    .setAutoCancelDuration(FOCUS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build()

                val focusResult = camera?.cameraControl?.startFocusAndMetering(focusMeteringAction)

                // The listener runs on cameraExecutor, so the UI update is posted back to the
                // view's thread. get() throws when the action failed or was cancelled by a newer
                // focus request or cancelFocusAndMetering, and that exception is only logged.
                focusResult?.addListener(
                    {
                        try {
                            val result = focusResult.get()
                            post { updateTouchRect(result.isFocusSuccessful) }
                        } catch (e: Exception) {
                            logger.logException(e)
                        }
                    },
                    cameraExecutor
                )
            }
        }
    }

    /**
     * Sets equal margins on opposite sides of the polygon view, so its area shrinks to the part of
     * the layout the preview image covers. The scale pair from ScaleTypeTransform multiplies the
     * view's measured size, with the axes swapped unless the display is in natural portrait.
     * Example: a 1080x1920 polygon view in natural portrait with scales 1.0 and 0.75 becomes
     * 1080x1440, which gives side margins of 0 and top and bottom margins of 240.
     */
    private fun layoutPolygonView(
        container: View,
        polygonView: View,
        previewSize: Size
    ) {
        val scale = when (previewMode) {
            PreviewMode.FIT_IN ->
                ScaleTypeTransform.getFitScaleWithBufferAspectRatio(container, polygonView, previewSize)
            PreviewMode.FILL_IN ->
                ScaleTypeTransform.getFillScaleWithBufferAspectRatio(container, polygonView, previewSize)
        }
        val scaleRatioX = (scale.first as Number).toFloat()
        val scaleRatioY = (scale.second as Number).toFloat()

        val containerWidth = polygonView.measuredWidth
        val containerHeight = polygonView.measuredHeight

        val rotation = display.rotation
        val isNaturalPortrait = ScaleTypeTransform.isNaturalPortrait(context, rotation)

        val fittedContainerWidth: Float
        val fittedContainerHeight: Float
        if (isNaturalPortrait) {
            fittedContainerWidth = containerWidth * scaleRatioX
            fittedContainerHeight = containerHeight * scaleRatioY
        } else {
            fittedContainerWidth = containerHeight * scaleRatioY
            fittedContainerHeight = containerWidth * scaleRatioX
        }

        val lp = polygonView.layoutParams as ConstraintLayout.LayoutParams
        lp.rightMargin = ((containerWidth - fittedContainerWidth) / 2).toInt()
        lp.leftMargin = lp.rightMargin
        lp.bottomMargin = ((containerHeight - fittedContainerHeight) / 2).toInt()
        lp.topMargin = lp.bottomMargin
        polygonView.layoutParams = lp
    }

    /**
     * Focuses and meters at the centre of the preview. The callback runs on cameraExecutor once
     * the focus future completes, whether or not focus succeeded. If no camera is bound, the
     * metering factory is null and the callback is never invoked.
     */
    private fun startAutoFocus(autofocusCallback: AutoFocusCallback?) {
        val pointOfFocus = meteringPointFactory?.createPoint(
            (previewView.measuredWidth / 2).toFloat(),
            (previewView.measuredHeight / 2).toFloat()
        )
        if (pointOfFocus != null) {
            val focusMeteringAction = FocusMeteringAction
                .Builder(pointOfFocus, FocusMeteringAction.FLAG_AF)
                // Also meter auto exposure on the same point
                .addPoint(pointOfFocus, FocusMeteringAction.FLAG_AE)
                // Auto-cancel focus after the timeout
                .setAutoCancelDuration(FOCUS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build()

            val focusResult = camera?.cameraControl?.startFocusAndMetering(focusMeteringAction)

            focusResult?.addListener(
                {
                    autofocusCallback?.onAutoFocusCompleted()
                },
                cameraExecutor
            )
        }
    }

    /**
     * Called once per focus result. A white paint means this is the first result since the tap, so
     * the square turns green or red and is hidden a second later. Any other colour means a result
     * was already shown, so the square is hidden at once. Setting alpha to 0 hides it without
     * clearing touchRect.
     */
    private fun updateTouchRect(success: Boolean) {
        if (touchRect != null) {
            if (touchFocusPaint.color != Color.WHITE) {
                touchFocusPaint.alpha = 0
                invalidate()
                return
            }

            touchFocusPaint.color = ContextCompat.getColor(
                context,
                if (success) android.R.color.holo_green_light else android.R.color.holo_red_light
            )
            invalidate()
            // Hide the rectangle after a delay
            postDelayed({
                if (touchFocusPaint.color != Color.WHITE) {
                    touchFocusPaint.alpha = 0
                    invalidate()
                }
            }, TOUCH_FOCUS_DELAY_MS.toLong())
        }
    }

    /**
     * Drawn after the children so the square lies on top of the preview.
     */
    public override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        // If the user tapped, draw the focus rectangle with the correct color
        touchRect?.apply {
            canvas.drawRect(this, touchFocusPaint)
        }
    }

    /**
     * Executors are shut down on detach and cannot take new work, so a reattached view replaces
     * all three. Only cameraExecutor is checked because all three are shut down together.
     */
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (cameraExecutor.isShutdown) {
            cameraExecutor = Executors.newSingleThreadExecutor()
            imageAnalysisExecutor = Executors.newSingleThreadExecutor()
            frameAnalyzerExecutor = Executors.newSingleThreadExecutor()
        }

        // Forces the next sensor reading to update the target rotation even if it matches the last
        // angle seen before detach.
        orientationListener.resetLastOrientation()
        displayManager.registerDisplayListener(displayListener, null)

        // Wait for the layout so that the preview display is available
        post {
            // This block is posted so it runs after layout, when the preview has a display and a
            // measured size. If the display is still null, the camera is not started for this
            // attach.
            if (previewView.display != null) {
                val display = previewView.display
                displayId = display.displayId

                previewView.scaleType = previewMode.toScaleType()

                startCamera()

                // Initialize pinch to zoom
                updatePinchZoom()
            }
        }
    }

    /**
     * Hides the flash and stops background work; the isShutdown checks in capture and analysis
     * turn later calls into no-ops. Tasks already submitted may still run after shutdown.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        snapAnimationView.hideAnimated()

        // Shut down executors
        cameraExecutor.shutdown()
        imageAnalysisExecutor.shutdown()
        frameAnalyzerExecutor.shutdown()

        displayManager.unregisterDisplayListener(displayListener)
        orientationListener.disable()
    }

    /**
     * Compares camera2's LENS_FACING value directly with the CameraX lens facing constant.
     */
    private fun hasSelectedLensFacing(cameraId: String): Boolean {
        val cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId)
        return cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == cameraXLensFacing
    }

    /**
     * Picks the first camera id whose lens facing matches and reads its stream configuration map:
     * SurfaceHolder sizes become preview sizes and ImageReader sizes become picture sizes. When no
     * camera matches, both arrays keep their earlier values; a missing map yields empty arrays.
     */
    private fun loadCameraSizes() {
        val cameraManager = cameraManager
        val backCamera = cameraManager.getCameraIdList().firstNotNullOfOrNull {
            if (hasSelectedLensFacing(it)) it else null
        }
        backCamera?.let {
            val backCameraCharacteristics = cameraManager.getCameraCharacteristics(it)
            val map = backCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            supportedPreviewSizes = map?.getOutputSizes(SurfaceHolder::class.java) ?: emptyArray()
            supportedPictureSizes = map?.getOutputSizes(ImageReader::class.java) ?: emptyArray()
        }
    }

    /**
     * Only the first BasePolygonView child is laid out; without one, nothing changes.
     */
    private fun layoutFinderPolygon(previewSize: Size) {
        val polygonView = children.filterIsInstance<BasePolygonView>().firstOrNull()

        polygonView?.let {
            layoutPolygonView(this, it as View, previewSize)
        }
    }

    /**
     * Assigning the colour replaces the whole ARGB value, so the alpha 0 left by a hidden square
     * becomes opaque again. The square is 150 px wide and centred on the touch.
     */
    private fun setTouchRect(event: MotionEvent) {
        touchFocusPaint.color = ContextCompat.getColor(context, android.R.color.white)
        val touchX: Float = event.x
        val touchY: Float = event.y
        touchRect = Rect(
            (touchX - TOUCH_RECT_HALF_SIZE_PX).toInt(),
            (touchY - TOUCH_RECT_HALF_SIZE_PX).toInt(),
            (touchX + TOUCH_RECT_HALF_SIZE_PX).toInt(),
            (touchY + TOUCH_RECT_HALF_SIZE_PX).toInt()
        )
        invalidate()
    }

    /**
     * Notified by the license check and the capture failure paths; a successful save reaches only
     * the picture callbacks.
     */
    private fun notifyTakePictureCallbacks() {
        takePictureCallbacks.forEach { it.onTakePictureFinished() }
    }

    /**
     * Drops the detector when pinch is disabled and creates one when it is enabled; an existing
     * detector is reused.
     */
    private fun updatePinchZoom() {
        if (!pinchToZoomEnabled.get()) {
            scaleGestureDetector = null
            return
        }

        if (scaleGestureDetector == null) {
            scaleGestureDetector = ScaleGestureDetector(
                context,
                object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    // Multiplies the current zoom ratio by the gesture's scale factor, so 2.0
                    // times 1.1 requests 2.2. It refuses to zoom out at or below the range
                    // minimum, or in at or above its maximum, measured in linear zoom. After the
                    // request, a linear zoom read outside the range is clamped to the nearest
                    // bound. Returning true makes each scale factor relative to the previous
                    // event.
                    override fun onScale(detector: ScaleGestureDetector): Boolean {

                        camera?.let {
                            val zoomState = it.cameraInfo.zoomState
                            val maximumZoomRatio = zoomState.value?.maxZoomRatio ?: 1f

                            val zoomRatioFactor = scaleGestureDetector?.scaleFactor ?: return true
                            val currentZoomRatio: Float = it.cameraInfo.zoomState.value?.zoomRatio
                                ?: 0f
                            val currentLinearZoom: Float = it.cameraInfo.zoomState.value?.linearZoom
                                ?: 0f
                            if (currentLinearZoom <= zoomRange.minZoomFactor && zoomRatioFactor < 1 ||
                                currentLinearZoom >= zoomRange.maxZoomFactor && zoomRatioFactor > 1
                            ) {
                                return true
                            }
                            if (zoomRatioFactor != 1.0f) {
                                // Set the camera's zoom ratio, and enforce min max.
                                it.cameraControl.setZoomRatio(
                                    currentZoomRatio * zoomRatioFactor
                                )

                                val newZoomRatio = it.cameraInfo.zoomState.value?.linearZoom ?: 0f
                                if (newZoomRatio < zoomRange.minZoomFactor)
                                    it.cameraControl.setLinearZoom(zoomRange.minZoomFactor)
                                else if (newZoomRatio > zoomRange.maxZoomFactor)
                                    it.cameraControl.setLinearZoom(zoomRange.maxZoomFactor)
                                else {
                                    return true
                                }
                            }
                        }

                        return true
                    }
                }
            )
        }
    }

    /**
     * Returns silently when the capture use case does not exist yet or the view has been detached.
     * On success, the in-memory image is processed by JPEGImageSaver on cameraExecutor; the flash
     * animation and picture callbacks then receive the bytes, the rotation and the current finder
     * polygon.
     */
    private fun capturePicture() {
        val capture = imageCapture ?: return
        if (cameraExecutor.isShutdown) {
            return
        }

        val onImageCapturedCallback = object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                if (cameraExecutor.isShutdown) {
                    return
                }

                cameraExecutor.execute(
                    JPEGImageSaver(
                        image,
                        cameraExecutor,
                        object : JPEGImageSaver.OnImageProcessedCallback {
                            override fun onImageSaved(outputImage: ByteArray, rotationDegrees: Int) {
                                snapAnimationView.showAnimated()
                                pictureCallbacks.forEach {
                                    it.onPictureTakenInternal(outputImage, rotationDegrees, finderPolygon)
                                }
                            }

                            override fun onError(
                                saveError: JPEGImageSaver.SaveError,
                                message: String?,
                                cause: Throwable?
                            ) {
                                logger.logWarning(TAG, "Photo capture failed: $message")
                                cause?.let { logger.logException(it) }
                                notifyTakePictureCallbacks()
                            }
                        }
                    )
                )
            }

            // A capture failure is logged and the take-picture callbacks are notified, so callers
            // learn the request ended.
            override fun onError(exception: ImageCaptureException) {
                logger.logWarning(TAG, "Photo capture failed: ${exception.message}")
                logger.logException(exception)
                notifyTakePictureCallbacks()
            }
        }

        capture.takePicture(cameraExecutor, onImageCapturedCallback)
    }

    override fun addCameraStateCallback(cameraStateCallback: CameraStateCallback) {
        logger.flush()
        cameraStateCallbacks.add(cameraStateCallback)
    }

    /**
     * Frame handlers live in FrameAnalyzer, whose set is guarded by its own lock because frames
     * are processed on another thread.
     */
    override fun addFrameHandler(frameHandler: FrameHandler) {
        frameAnalyzer.addFrameHandler(frameHandler)
    }

    override fun addPictureCallback(pictureCallback: InternalPictureCallback) {
        logger.flush()
        pictureCallbacks.add(pictureCallback)
    }

    override fun addTakePictureCallback(cameraTakePictureCallback: TakePictureCallback) {
        logger.flush()
        takePictureCallbacks.add(cameraTakePictureCallback)
    }

    /**
     * Focuses once on the centre, with no completion callback.
     */
    override fun autoFocus() {
        startAutoFocus(null)
    }

    /**
     * Cancels any tap or centre focus action so the camera returns to continuous focus and
     * metering; this is also called when a pinch begins.
     */
    override fun continuousFocus() {
        camera?.cameraControl?.cancelFocusAndMetering()
    }

    /**
     * Matches the exact runtime class, so an instance of a subclass of clazz is not found.
     */
    override fun <T : FrameHandler> getAttachedFrameHandler(clazz: Class<T>): T? {
        logger.flush()
        return frameAnalyzer.findFrameHandler(clazz)
    }

    /**
     * Requests sensor landscape when the context is an Activity and marks the orientation locked.
     * lockPicture true makes it a hard lock, which keeps the sensor listener off; the flags are
     * read only at the next startCamera.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun lockToLandscape(lockPicture: Boolean) {
        if (context is Activity) {
            (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        orientationLocked = true
        orientationHardLocked = lockPicture
    }

    /**
     * Same as lockToLandscape, but for sensor portrait.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun lockToPortrait(lockPicture: Boolean) {
        if (context is Activity) {
            (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        orientationLocked = true
        orientationHardLocked = lockPicture
    }

    override fun removeCameraStateCallback(cameraStateCallback: CameraStateCallback) {
        logger.flush()
        cameraStateCallbacks.remove(cameraStateCallback)
    }

    override fun removeFrameHandler(frameHandler: FrameHandler) {
        frameAnalyzer.removeFrameHandler(frameHandler)
    }

    override fun removePictureCallback(pictureCallback: InternalPictureCallback) {
        logger.flush()
        pictureCallbacks.remove(pictureCallback)
    }

    override fun removeTakePictureCallback(cameraTakePictureCallback: TakePictureCallback) {
        logger.flush()
        takePictureCallbacks.remove(cameraTakePictureCallback)
    }

    override fun setAutoFocusOnTouch(autoFocusOnTouch: Boolean) {
        this.autoFocusOnTouch = autoFocusOnTouch
    }

    /**
     * Changes the lens and reloads the supported sizes at once, but the camera selector is built
     * in startCamera, so the running camera keeps its lens until the next bind.
     */
    override fun setCameraModule(cameraModule: CameraFacing) {
        this.galleroCameraModule = cameraModule

        cameraXLensFacing = when (cameraModule) {
            CameraFacing.BACK -> CameraSelector.LENS_FACING_BACK
            CameraFacing.FRONT, CameraFacing.FRONT_MIRRORED -> CameraSelector.LENS_FACING_FRONT
        }

        loadCameraSizes()
    }

    override fun setCameraOpenCallback(cameraOpenCallback: CameraOpenListener) {
        this.cameraOpenCallback = cameraOpenCallback
    }

    /**
     * Linear zoom runs from 0, the minimum, to 1, the maximum; values outside throw before
     * anything is sent to the camera. zoomRange is not consulted here.
     */
    override fun setOpticalZoomLevel(zoomLevel: Float) {
        if (zoomLevel !in 0f..1f) {
            throw CameraConfigurationException("Invalid zoom level value!")
        }
        camera?.cameraControl?.setLinearZoom(zoomLevel)
    }

    /**
     * Stores the range for pinch to zoom and, if a camera is bound, moves the current linear zoom
     * inside it: with a range of 0.2 to 0.6 and a current zoom of 0.8, the zoom is set to 0.6.
     */
    override fun setOpticalZoomRange(zoomRange: ZoomRange) {
        if ((zoomRange.minZoomFactor !in 0f..1f) ||
            (zoomRange.maxZoomFactor !in 0f..1f) ||
            zoomRange.minZoomFactor > zoomRange.maxZoomFactor
        ) {
            throw CameraConfigurationException("Invalid zoom range value!")
        }

        this.zoomRange = zoomRange
        camera?.let {
            val zoomState = it.cameraInfo.zoomState
            val zoomRatioValue = zoomState.value?.linearZoom ?: 0f
            if (zoomRatioValue < zoomRange.minZoomFactor) {
                setOpticalZoomLevel(zoomRange.minZoomFactor)
            }
            if (zoomRatioValue > zoomRange.maxZoomFactor) {
                setOpticalZoomLevel(zoomRange.maxZoomFactor)
            }
        }
    }

    fun setPictureSize(pictureSize: Size) {
        customPictureSize = pictureSize
    }

    /**
     * Only stored here. PreviewView's scale type is set from it on attach and the metering factory
     * at the next bind, while the finder calculations read it for each frame.
     */
    override fun setPreviewMode(previewMode: PreviewMode) {
        this.previewMode = previewMode
    }

    fun setPreviewSize(previewSize: Size) {
        customPreviewSize = previewSize
    }

    /**
     * Scales the whole view, not the camera image; optical zoom goes through setOpticalZoomLevel.
     */
    override fun setUiZoomLevel(zoomLevel: Float) {
        scaleX = zoomLevel
        scaleY = zoomLevel
    }

    /**
     * A failed license check ends the request at once: take-picture callbacks are notified and
     * nothing is captured. With acquireFocus, the capture waits for the centre focus to finish
     * plus delayAfterFocusCompleteMs; if no camera is bound yet, that focus callback never runs
     * and nothing is captured.
     */
    override fun takePicture(acquireFocus: Boolean) {
        logger.flush()

        val status = SapManagerHolder.requireManager().checkLicenseStatus(SdkFeature.NoSdkFeature)

        if (!status) {
            notifyTakePictureCallbacks()
            return
        }

        if (acquireFocus) {
            startAutoFocus(object : AutoFocusCallback {
                override fun onAutoFocusCompleted() {
                    logger.flush()
                    postDelayed({ capturePicture() }, delayAfterFocusCompleteMs)
                }
            })
        } else {
            capturePicture()
        }
    }

    /**
     * Clears both lock flags, lets the activity choose its orientation again and stops
     * sensor-driven rotation.
     */
    override fun unlockOrientation() {
        orientationLocked = false
        orientationHardLocked = false

        if (context is Activity) {
            (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }

        orientationListener.disable()
    }

    /**
     * Turns the torch on or off, which lights the scene continuously rather than firing only
     * during capture.
     */
    override fun useFlash(useFlash: Boolean) {
        camera?.cameraControl?.enableTorch(useFlash)
    }

    /**
     * Takes effect for the touch listener at once through the atomic flag.
     */
    override fun usePinchToZoom(usePinchToZoom: Boolean) {
        pinchToZoomEnabled.set(usePinchToZoom)
        updatePinchZoom()
    }

    /**
     * Receives CameraX frames on imageAnalysisExecutor and processes at most one at a time. Frames
     * that arrive while one is pending, or when no handler is registered, are closed and dropped.
     * Accepted frames are converted to NV21 and mirrored for FRONT_MIRRORED, then cropped against
     * the finder and offered to handlers on frameAnalyzerExecutor.
     */
    inner class FrameAnalyzer : ImageAnalysis.Analyzer {

        private val frameHandlers = mutableSetOf<FrameHandler>()
        /**
         * Counts frames that were accepted but are not finished. Each early return and the normal
         * end decrement it; otherwise isBusy would stay true and every later frame would be
         * dropped.
         */
        private val pendingFrameCount = AtomicInteger(0)

        private val isBusy: Boolean
            get() = pendingFrameCount.get() >= 1

        fun <T : FrameHandler> findFrameHandler(clazz: Class<T>): T? =
            frameHandlers.find { it.javaClass == clazz } as T?

        fun addFrameHandler(frameHandler: FrameHandler) {
            synchronized(frameHandlers) { frameHandlers.add(frameHandler) }
        }

        @SuppressLint("RestrictedApi")
        override fun analyze(image: ImageProxy) {
            if (isBusy || frameHandlers.isEmpty()) {
                image.close()
                return
            }

            pendingFrameCount.incrementAndGet()

            val rotation = image.imageInfo.rotationDegrees
            val width = image.width
            val height = image.height

            val yuvData = PreviewImageUtil.convertYUV420toNV21(image)

            // The ImageProxy is closed as soon as its data has been converted, so CameraX can
            // reuse the buffer while the rest of the work runs.
            image.close()

            var frameBytesToProcess = yuvData

            // Mirroring is applied to the unrotated buffer. For rotation 0 or 180 the image is
            // flipped left to right; for 90 or 270 it is flipped top to bottom, which becomes left
            // to right once consumers apply rotationDegrees.
            if (galleroCameraModule == CameraFacing.FRONT_MIRRORED) {
                // Mirror the frame: NV21 -> bitmap, flip, bitmap -> NV21
                val bitmap = PreviewImageUtil.convertNV21ToBitmap(
                    frameBytesToProcess,
                    width,
                    height,
                    0,
                )

                val flipMatrix = android.graphics.Matrix()
                when (rotation) {
                    0, 180 -> {
                        flipMatrix.preScale(-1f, 1f)
                    }
                    else -> {
                        flipMatrix.preScale(1f, -1f)
                    }
                }
                val bitmap1 = android.graphics.Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    width,
                    height,
                    flipMatrix,
                    true,
                )
                frameBytesToProcess = CameraImageUtils.bitmapToNv21(bitmap1, width, height).also {
                    bitmap.recycle()
                    bitmap1.recycle()
                }
            }

            // After detach the frame is dropped, but the counter still has to be decremented.
            if (frameAnalyzerExecutor.isShutdown) {
                pendingFrameCount.decrementAndGet()
                return
            }

            frameAnalyzerExecutor.execute {
                val frameBytes = frameBytesToProcess
                RectF(0f, 0f, 1f, 1f)

                // Frame size as seen after rotation: for 0 or 180 the longer side is the width,
                // for 90 or 270 the shorter side. A 640x480 buffer at rotation 90 becomes 480x640;
                // at rotation 0 it stays 640x480.
                val frameWidth = if (rotation == 0 || rotation == 180) {
                    if (width < height) height else width
                } else {
                    if (width < height) width else height
                }
                val frameHeight = if (rotation == 0 || rotation == 180) {
                    if (width < height) width else height
                } else {
                    if (width < height) height else width
                }

                // previewRect holds the relative finder rect from computeFinderRect; clipRect is
                // the visible part of the frame.
                val previewRect = computeFinderRect(frameWidth, frameHeight, previewMode)
                val clipRect = computePreviewRect(frameWidth, frameHeight, previewMode)
                val frame: Rect?
                if (previewRect != null) {
                    // Scaled to pixels of the rotated frame. If the finder lies outside the frame,
                    // or collapses to zero width or height, no handler sees this frame.
                    frame = Rect(
                        (previewRect.left * frameWidth).toInt(),
                        (previewRect.top * frameHeight).toInt(),
                        (previewRect.right * frameWidth).toInt(),
                        (previewRect.bottom * frameHeight).toInt()
                    )

                    if (frame.left < 0 || frame.left > frameWidth ||
                        frame.top < 0 || frame.top > frameHeight ||
                        frame.right < 0 || frame.right > frameWidth ||
                        frame.bottom < 0 || frame.bottom > frameHeight ||
                        frame.width() <= 0 ||
                        frame.height() <= 0
                    ) {
                        logger.logWarning(
                            "Camera",
                            "Finder overlay layout does not fit to the Camera preview frame."
                        )
                        pendingFrameCount.decrementAndGet()
                        return@execute
                    }

                    // Corners stored clockwise from top-left in relative coordinates, for use with
                    // later pictures.
                    finderPolygon = listOf(
                        PointF(previewRect.left, previewRect.top),
                        PointF(previewRect.right, previewRect.top),
                        PointF(previewRect.right, previewRect.bottom),
                        PointF(previewRect.left, previewRect.bottom)
                    )
                } else {
                    frame = null
                    finderPolygon = emptyList()
                }

                var matchedFrameHandler = false
                // Handlers are copied under the lock, so they can be added or removed while a
                // frame is processed. Once one returns true, the rest are skipped for this frame.
                // They receive the unrotated buffer size and its rotation, with the crop given in
                // rotated coordinates.
                for (frameHandler in synchronized(frameHandlers) { frameHandlers.toList() }) {
                    if (!matchedFrameHandler) {
                        matchedFrameHandler = frameHandler.handleFrame(
                            FrameHandler.PreviewFrame(
                                frameBytes,
                                width,
                                height,
                                rotation,
                                frame,
                                clipRect,
                                finderInnerThresholdPx,
                                finderOuterThresholdPx
                            )
                        )
                    }
                }
                pendingFrameCount.decrementAndGet()
            }
        }

        fun removeFrameHandler(frameHandler: FrameHandler) {
            synchronized(frameHandlers) { frameHandlers.remove(frameHandler) }
        }
    }

    /**
     * Updates the target rotation of the use cases from the device orientation
     */
    inner class OrientationListener(context: Context) :
        OrientationEventListener(context, SensorManager.SENSOR_DELAY_FASTEST) {
        /**
         * Last snapped angle applied, or -1 when none, so readings that snap to the same angle do
         * not set the rotation again.
         */
        private var lastOrientation = -1
        private var listening = false

        /**
         * Sensor events stay off until enable is called; enable and disable keep the listening
         * flag in step for isListening.
         */
        init {
            disable()
        }

        /**
         * Returns the first right angle within 45 degrees, else 0: 100 snaps to 90, and 350 falls
         * through to 0.
         */
        private fun snapToRightAngle(rotation: Int) = ORIENTATIONS.firstOrNull {
            abs(rotation - it) < 45
        } ?: 0

        fun isListening(): Boolean = listening

        fun resetLastOrientation() {
            lastOrientation = -1
        }

        override fun disable() {
            listening = false
            super.disable()
        }

        override fun enable() {
            listening = true
            super.enable()
        }

        /**
         * Readings are ignored until a camera is bound and while the sensor gives no value. In the
         * mapping, 90 becomes ROTATION_270 and 270 becomes ROTATION_90. Only a change of snapped
         * angle updates the capture and analysis target rotation.
         */
        override fun onOrientationChanged(orientation: Int) {
            if (camera == null ||
                !canDetectOrientation() ||
                orientation == OrientationEventListener.ORIENTATION_UNKNOWN
            ) {
                return
            }

            val rawSnappedOrientation = snapToRightAngle(orientation)

            if (rawSnappedOrientation != lastOrientation) {
                val rotation = when (rawSnappedOrientation) {
                    0 -> Surface.ROTATION_0
                    90 -> Surface.ROTATION_270
                    180 -> Surface.ROTATION_180
                    270 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }

                // Log rotation change
                logger.logError(TAG, "Rotation changed: $rotation")
                imageCapture?.targetRotation = rotation
                imageAnalyzer?.targetRotation = rotation
                lastOrientation = rawSnappedOrientation
            }
        }
    }

}

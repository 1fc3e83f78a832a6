/*
 * Hosts a camera preview with a white flash overlay on top, and forwards the SDK camera controls
 * to an internal CameraView and its StillCameraController. Construction runs a license check and
 * builds both child views. startCamera and stopCamera then toggle the licensed flag, which most
 * focus, flash and capture calls test before doing anything. A capture goes through a small state
 * machine: takePicture either shoots at once or marks a pending shot and starts autofocus, and the
 * focus callback fires the shot after a delay. Registered state and picture callbacks are notified
 * when the camera starts or stops and when a capture finishes.
 */
package io.gallero.sdk.camera

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.commonsware.cwac.camera.PictureTransaction

import app.camera.CameraFacing
import app.camera.CameraOpenListener
import app.camera.CameraStateCallback
import app.camera.CameraView
import app.camera.FrameHandler
import app.camera.FrameHandlerRegistry
import app.camera.InternalPictureCallback
import app.camera.PreviewMode
import app.camera.StillCameraController
import app.camera.TakePictureCallback
import app.camera.ZoomRange

import app.threading.MainThreadGuard

import camera.CameraUtils

import io.gallero.sdk.exceptions.camera.CameraConfigurationException
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.ui.camera.UiZoomDelegate
import io.gallero.sdk.ui.camera.util.FinderViewAttributeHandler
import io.gallero.sdk.ui.camera.util.FinderViewAttributeHandlerImpl

import license.SapManagerHolder
import license2.SdkFeature
import logging.Log2
import logging.Logger

/**
 * The preview is child 0 and the flash overlay is child 1, and onLayout relies on that order.
 */
class GalleroCameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs), IGalleroCameraView, UiZoomDelegate, FinderViewAttributeHandler {

    // view stuff
    private lateinit var cameraView: CameraView
    private lateinit var cameraHost: StillCameraController
    private lateinit var snapAnimationView: SnapFlashView

    /**
     * Only startCamera sets this to true, when the silent license check passes, and stopCamera
     * clears it. Calls gated on it do nothing before start or after stop.
     */
    private var licensed = false

    private val finderViewAttributeHandler = FinderViewAttributeHandlerImpl(context, attrs)

    /**
     * Moves from IDLE to PENDING_SHOOT while waiting for autofocus, then to SHOOTING once the
     * capture is handed to the camera view. cancelPendingShoot, resetFocus, startCamera and
     * stopCamera put it back to IDLE.
     */
    private var state: ShootState = ShootState.IDLE
    /**
     * These are sets, so registering the same callback twice still notifies it only once.
     */
    private val cameraStateCallbacks: MutableSet<CameraStateCallback> = mutableSetOf()
    private val takePictureCallbacks: MutableSet<TakePictureCallback> = mutableSetOf()

    private val uiThreadChecker: Logger = Log2.getLogger()

    /**
     * The focus callback reads this through the getter each time it schedules a shot, so a new
     * value applies to the next completed focus.
     */
    private var delayAfterFocusCompleteMs: Long = 20L

    override fun getDelayAfterFocusCompleteMs(): Long {
        return delayAfterFocusCompleteMs
    }

    /**
     * Sets the delay between focus completion and taking the picture.
     * @param delayMs 20 ms by default
     */
    override fun setDelayAfterFocusCompleteMs(delayMs: Long) {
        this.delayAfterFocusCompleteMs = delayMs
    }

    enum class ShootState {
        IDLE,
        PENDING_SHOOT,
        SHOOTING
    }

    /**
     * Checks the license before any view exists. It then wires the controller and autofocus
     * callback into the camera view and adds the centred preview at index 0 and the flash view at
     * index 1, both filling this layout.
     */
    private fun initCameraViews(context: Context) {
        // Get manager and check license
        val manager = SapManagerHolder.requireManager()
        manager.checkLicenseStatus(SdkFeature.NoSdkFeature)

        snapAnimationView = SnapFlashView(context)

        cameraView = CameraView(context)
        cameraHost = StillCameraController(context)
        cameraView.setCameraHost(cameraHost)
        cameraView.setAutofocusCallback(AutoFocusCallback())
        cameraView.setFinderViewId(finderViewId)
        var layoutParams = LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.CENTER
        addView(cameraView, 0, layoutParams)
        layoutParams = LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        addView(snapAnimationView, 1, layoutParams)
    }

    /**
     * This block must stay below finderViewAttributeHandler, because initCameraViews reads
     * finderViewId, which reads that handler, and Kotlin runs initializers in declaration order.
     */
    init {
        initCameraViews(context)
    }

    override val finderViewId: Int get() {
        return finderViewAttributeHandler.finderViewId
    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        uiThreadChecker.flush()
        super.onLayout(changed, left, top, right, bottom)
        /*
         * Overlay children are measured and laid out over the bounds of the camera preview.
         */
        val cameraChild = cameraView.getChildAt(0)
        // Each child after index 0 gets AT_MOST specs of the preview child's size and that child's
        // bounds. For example, a 1080x1440 child at top 240 puts the overlay at
        // (0,240)-(1080,1680). If the camera view has no child yet, the overlays keep the normal
        // FrameLayout layout.
        cameraChild?.let {
            val count = childCount
            val width = View.MeasureSpec.makeMeasureSpec(
                it.width,
                View.MeasureSpec.AT_MOST
            )
            val height = View.MeasureSpec.makeMeasureSpec(
                it.height,
                View.MeasureSpec.AT_MOST
            )
            for (i in 1 until count) {
                val child = getChildAt(i)
                // The type check skips any CameraView that sits beyond index 0.
                if (child !is CameraView) {
                    child.measure(width, height)
                    child.layout(it.left, it.top, it.right, it.bottom)
                }
            }
        }
    }

    override fun addCameraStateCallback(cameraStateCallback: CameraStateCallback) {
        uiThreadChecker.flush()
        cameraStateCallbacks.add(cameraStateCallback)
    }

    override fun removeCameraStateCallback(cameraStateCallback: CameraStateCallback) {
        uiThreadChecker.flush()
        cameraStateCallbacks.remove(cameraStateCallback)
    }

    override fun addTakePictureCallback(cameraTakePictureCallback: TakePictureCallback) {
        uiThreadChecker.flush()
        takePictureCallbacks.add(cameraTakePictureCallback)
    }

    override fun removeTakePictureCallback(cameraTakePictureCallback: TakePictureCallback) {
        uiThreadChecker.flush()
        takePictureCallbacks.remove(cameraTakePictureCallback)
    }

    /**
     * Add custom frame handler that will handle preview frames.
     * */
    override fun addFrameHandler(frameHandler: FrameHandler) {
        cameraView.previewBuffer.addFrameHandler(frameHandler)
    }

    override fun removeFrameHandler(frameHandler: FrameHandler) {
        cameraView.previewBuffer.removeFrameHandler(frameHandler)
    }

    override fun <T : FrameHandler> getAttachedFrameHandler(clazz: Class<T>): T? {
        return cameraView.previewBuffer.getAttachedFrameHandler(clazz)
    }

    /**
     * Returns frame handler registry of the camera preview.
     */
    val previewBuffer: FrameHandlerRegistry
        get() = cameraView.previewBuffer

    override fun addPictureCallback(pictureCallback: InternalPictureCallback) {
        uiThreadChecker.flush()
        cameraView.takePictureOnce(pictureCallback)
    }

    override fun removePictureCallback(pictureCallback: InternalPictureCallback) {
        uiThreadChecker.flush()
        cameraView.takePictureWithCallback(pictureCallback)
    }

    override fun setCameraOpenCallback(cameraOpenCallback: CameraOpenListener) {
        uiThreadChecker.flush()
        cameraView.setCameraOpenCallback(cameraOpenCallback)
    }

    override fun setCameraModule(cameraModule: CameraFacing) {
        uiThreadChecker.flush()
        cameraView.setCameraModule(cameraModule)
    }

    /**
     * Falls back to an empty list when getCameraParameters returns null.
     */
    val supportedPictureSizes: List<Camera.Size>
        get() {
            uiThreadChecker.flush()
            val parameters = cameraView.getCameraParameters()
            var sizes: List<Camera.Size>? = null
            if (parameters != null) {
                sizes = parameters.supportedPictureSizes
            }
            return sizes ?: listOf()
        }

    val supportedPreviewSizes: List<Camera.Size>
        get() {
            uiThreadChecker.flush()
            val parameters = cameraView.getCameraParameters()
            var sizes: List<Camera.Size>? = null
            if (parameters != null) {
                sizes = parameters.supportedPreviewSizes
            }
            return sizes ?: listOf()
        }

    /**
     * Stores the size on both the controller and the camera view.
     */
    fun setPictureSize(pictureSize: Camera.Size) {
        uiThreadChecker.flush()
        cameraHost.defaultPictureSize = pictureSize
        cameraView.setDefaultPictureSize(pictureSize)
    }

    fun setPreviewSize(previewSize: Camera.Size) {
        uiThreadChecker.flush()
        cameraHost.defaultPreviewSize = previewSize
        cameraView.setDefaultPreviewSize(previewSize)
    }

    override fun setPreviewMode(mode: PreviewMode) {
        uiThreadChecker.flush()
        cameraHost.previewMode = mode
    }

    fun setAutoFocusSound(enabled: Boolean) {
        uiThreadChecker.flush()
        cameraHost.autoFocusSoundEnabled = enabled
    }

    /**
     * Returns early when licensed is already true, so a second start neither rechecks the license
     * nor notifies again. Otherwise it resets state to IDLE and sends onCameraStarted, even when
     * the silent check returned false.
     */
    fun startCamera() {
        MainThreadGuard.assertMainThread()
        uiThreadChecker.flush()
        if (licensed) {
            return
        }
        licensed = SapManagerHolder.requireManager().checkLicenseStatusSilently(SdkFeature.NoSdkFeature)
        state = ShootState.IDLE
        cameraView.d0()
        notifyCameraStarted()
    }

    /**
     * Does nothing unless licensed is true. Otherwise it clears the flag, resets state and sends
     * onCameraStopped.
     */
    fun stopCamera() {
        MainThreadGuard.assertMainThread()
        uiThreadChecker.flush()
        if (!licensed) {
            return
        }
        licensed = false
        state = ShootState.IDLE
        cameraView.c0()
        notifyCameraStopped()
    }

    override fun autoFocus() {
        uiThreadChecker.flush()
        if (!licensed) {
            return
        }
        cameraView.R()
    }

    override fun continuousFocus() {
        uiThreadChecker.flush()
        if (!licensed) {
            return
        }
        cameraView.restartFocus()
    }

    override fun lockToLandscape(lockPicture: Boolean) {
        uiThreadChecker.flush()
        cameraView.Z(lockPicture)
    }

    override fun lockToPortrait(lockPicture: Boolean) {
        uiThreadChecker.flush()
        cameraView.a0(lockPicture)
    }

    /**
     * From IDLE with a valid license, takePicture(true) sets PENDING_SHOOT and calls autoFocus,
     * and the focus callback later shoots. takePicture(false) shoots immediately.
     */
    override fun takePicture(acquireFocus: Boolean) {
        uiThreadChecker.flush()
        if (!SapManagerHolder.requireManager().checkLicenseStatus(SdkFeature.NoSdkFeature)) {
            return
        }
        // If a shot is still marked as pending or in progress, the state is reset and listeners
        // get onTakePictureFinished before the new request goes on.
        if (state != ShootState.IDLE) {
            state = ShootState.IDLE
            notifyBeforeTakePicture()

            if (!licensed) {
                return
            }
        }

        if (acquireFocus) {
            state = ShootState.PENDING_SHOOT
            autoFocus()
        } else {
            takePictureNow()
        }
    }

    /**
     * Going back to IDLE makes a later focus completion take the non-shooting branch.
     */
    fun cancelPendingShoot() {
        uiThreadChecker.flush()
        if (!licensed) {
            return
        }
        state = ShootState.IDLE
        cameraView.S()
    }

    fun resetFocus() {
        uiThreadChecker.flush()
        if (!licensed) {
            return
        }
        state = ShootState.IDLE
        cameraView.restartFocus()
    }

    private fun takePictureNow() {
        // SHOOTING is set before the hand-off, so a focus completion arriving meanwhile does not
        // fire a second shot.
        state = ShootState.SHOOTING
        try {
            val params = cameraView.getCameraParameters()
            var picture = PictureTransaction(cameraHost).c(false).d(true).e(true)
            // Copies the current flash mode into the transaction only when camera parameters are
            // available.
            if (params != null) {
                picture = picture.flashMode(params.flashMode)
            }

            cameraView.n0(picture)

            snapAnimationView.showAnimated()
        } catch (e: IllegalStateException) {
            state = ShootState.IDLE
            notifyBeforeTakePicture()
        }
    }

    inner class AutoFocusCallback : CameraView.AutofocusCallback {
        override fun onAutoFocusCompleted() {
            uiThreadChecker.flush()

            // The shot runs after the configured delay, 20 ms by default. If cancelPendingShoot or
            // resetFocus changed the state in the meantime, listeners are told the capture
            // finished and no picture is taken.
            this@GalleroCameraView.postDelayed({
                if (state == ShootState.PENDING_SHOOT) {
                    takePictureNow()
                } else {
                    state = ShootState.IDLE
                    notifyBeforeTakePicture()
                }
            }, getDelayAfterFocusCompleteMs())
        }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops any running flash animation once the view leaves the window.
        snapAnimationView.hideAnimated()
    }

    override fun useFlash(useFlash: Boolean) {
        uiThreadChecker.flush()
        if (!licensed) {
            return
        }
        val parameters = cameraView.getCameraParameters()
        // Torch mode keeps the light on continuously instead of firing only at capture. It is
        // applied only when CameraUtils.hasFlash accepts the current parameters.
        if (CameraUtils.hasFlash(parameters)) {
            cameraView.setFlashMode(
                if (useFlash) {
                    Camera.Parameters.FLASH_MODE_TORCH
                } else {
                    Camera.Parameters.FLASH_MODE_OFF
                }
            )
        }
    }

    override fun unlockOrientation() {
        uiThreadChecker.flush()
        cameraView.s0()
    }

    override fun setAutoFocusOnTouch(autoFocusOnTouch: Boolean) {
        cameraView.setAutoFocusOnTouch(autoFocusOnTouch)
    }

    override fun usePinchToZoom(usePinchToZoom: Boolean) {
        uiThreadChecker.flush()
        cameraView.setPinchToZoomEnabled(usePinchToZoom)
    }

    /**
     * Scales this whole layout, preview and overlay together, about its pivot, which is the centre
     * by default. For example, 1.5 draws everything at 150% and leaves the camera zoom unchanged.
     */
    override fun setUiZoomLevel(zoomLevel: Float) {
        this.scaleX = zoomLevel
        this.scaleY = zoomLevel
    }

    override fun setOpticalZoomLevel(zoomLevel: Float) {
        uiThreadChecker.flush()
        // The check uses negated comparisons, so NaN fails both tests and throws as well. For
        // example, 1.2 or -0.1 throw, while 0.0 and 1.0 pass.
        if (!(zoomLevel >= 0.0) || !(zoomLevel <= 1.0)) {
            throw CameraConfigurationException("Invalid zoom level value!")
        }
        cameraView.setOpticalZoomLevel(zoomLevel)
    }

    override fun setOpticalZoomRange(zoomRange: ZoomRange) {
        uiThreadChecker.flush()
        // Both factors must lie in [0, 1], and the minimum must not exceed the maximum. For
        // example, min 0.6 with max 0.3 throws, while 0.3 with 0.3 passes.
        if (!(zoomRange.minZoomFactor >= 0.0 && zoomRange.minZoomFactor <= 1.0)
            || !(zoomRange.maxZoomFactor >= 0.0 && zoomRange.maxZoomFactor <= 1.0)
            || zoomRange.minZoomFactor > zoomRange.maxZoomFactor
        ) {
            throw CameraConfigurationException("Invalid zoom range value!")
        }

        cameraView.setOpticalZoomRange(zoomRange)
    }

    fun setShutterSound(enabled: Boolean) {
        uiThreadChecker.flush()
        // Stores the setting on both the controller and the camera view.
        cameraHost.shutterSoundEnabled = enabled
        cameraView.setShutterSound(enabled)
    }

    private fun notifyCameraStarted() {
        // The set is iterated directly, so a callback must not add or remove callbacks while it is
        // being notified.
        for (cameraStateCallback in cameraStateCallbacks) {
            cameraStateCallback.onCameraStarted()
        }
    }

    private fun notifyCameraStopped() {
        for (cameraStateCallback in cameraStateCallbacks) {
            cameraStateCallback.onCameraStopped()
        }
    }

    /**
     * Sends onTakePictureFinished, both after a failed capture and when a pending or unfinished
     * shot is dropped.
     */
    private fun notifyBeforeTakePicture() {
        for (takePictureCallback in takePictureCallbacks) {
            takePictureCallback.onTakePictureFinished()
        }
    }
}

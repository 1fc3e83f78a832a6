/*
 * Test double of IGalleroCameraView backed by a plain View. Frame handlers and state callbacks sit
 * in public lists, and each takePicture call records its acquireFocus flag. Every other method is
 * a no-op, and the focus delay is fixed at 0.
 */
package app.detection

import android.content.Context
import android.view.View
import app.camera.CameraFacing
import app.camera.CameraOpenListener
import app.camera.CameraStateCallback
import app.camera.FrameHandler
import app.camera.InternalPictureCallback
import app.camera.PreviewMode
import app.camera.TakePictureCallback
import app.camera.ZoomRange
import io.gallero.sdk.ui.camera.IGalleroCameraView

/** A camera view for the live-detection tests: keeps what is attached, records the shots asked for. */
class FakeCameraView(context: Context) : View(context), IGalleroCameraView {

    /**
     * Kept in attach order. addFrameHandler skips a handler already present, so each appears once.
     */
    val frameHandlers = mutableListOf<FrameHandler>()
    /**
     * Unlike frameHandlers, the same callback can appear more than once here.
     */
    val stateCallbacks = mutableListOf<CameraStateCallback>()
    /**
     * One entry per takePicture call, so its size is the number of shots.
     */
    val shots = mutableListOf<Boolean>()

    override fun takePicture(acquireFocus: Boolean) { shots += acquireFocus }
    override fun addFrameHandler(frameHandler: FrameHandler) { if (frameHandler !in frameHandlers) frameHandlers += frameHandler }
    override fun removeFrameHandler(frameHandler: FrameHandler) { frameHandlers -= frameHandler }
    /**
     * Matches the exact class only, not subclasses, and returns the first match or null.
     */
    override fun <T : FrameHandler> getAttachedFrameHandler(clazz: Class<T>): T? =
        frameHandlers.firstOrNull { it.javaClass == clazz }?.let { clazz.cast(it) }
    override fun addCameraStateCallback(cameraStateCallback: CameraStateCallback) { stateCallbacks += cameraStateCallback }
    override fun removeCameraStateCallback(cameraStateCallback: CameraStateCallback) { stateCallbacks -= cameraStateCallback }

    override fun setCameraOpenCallback(cameraOpenCallback: CameraOpenListener) = Unit
    override fun setOpticalZoomLevel(zoomLevel: Float) = Unit
    override fun usePinchToZoom(usePinchToZoom: Boolean) = Unit
    override fun setPreviewMode(mode: PreviewMode) = Unit
    override fun setCameraModule(cameraModule: CameraFacing) = Unit
    override fun useFlash(useFlash: Boolean) = Unit
    override fun setAutoFocusOnTouch(autoFocusOnTouch: Boolean) = Unit
    override fun setOpticalZoomRange(zoomRange: ZoomRange) = Unit
    override fun addTakePictureCallback(cameraTakePictureCallback: TakePictureCallback) = Unit
    override fun removeTakePictureCallback(cameraTakePictureCallback: TakePictureCallback) = Unit
    override fun addPictureCallback(pictureCallback: InternalPictureCallback) = Unit
    override fun removePictureCallback(pictureCallback: InternalPictureCallback) = Unit
    override fun continuousFocus() = Unit
    override fun autoFocus() = Unit
    override fun lockToPortrait(lockPicture: Boolean) = Unit
    override fun lockToLandscape(lockPicture: Boolean) = Unit
    override fun unlockOrientation() = Unit
    /**
     * The setter below stores nothing, so this always returns 0 whatever was set.
     */
    override fun getDelayAfterFocusCompleteMs(): Long = 0L
    override fun setDelayAfterFocusCompleteMs(delayMs: Long) = Unit
}

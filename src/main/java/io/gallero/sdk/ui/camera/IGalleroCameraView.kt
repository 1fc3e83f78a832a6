package io.gallero.sdk.ui.camera

import android.hardware.camera2.CameraAccessException
import app.camera.CameraFacing
import app.camera.CameraOpenListener
import app.camera.CameraStateCallback
import app.camera.FrameHandler
import app.camera.InternalPictureCallback
import app.camera.PreviewMode
import app.camera.TakePictureCallback
import app.camera.ZoomRange

/**
 * Interface for a generic camera view.
 */
interface IGalleroCameraView {

    /**
     * Set the callback which will be called after the camera has been opened.
     * @param cameraOpenCallback
     */
    fun setCameraOpenCallback(cameraOpenCallback: CameraOpenListener)

    /**
     * Set the optical zoom level.
     * @param zoomLevel
     */
    fun setOpticalZoomLevel(zoomLevel: Float)

    /**
     * Zoom with pinch motion
     * @param usePinchToZoom
     */
    fun usePinchToZoom(usePinchToZoom: Boolean)

    /**
     * Set the preview mode
     * @param mode
     */
    fun setPreviewMode(mode: PreviewMode)

    /**
     * Set the camera module
     * @param cameraModule
     */
    @Throws(CameraAccessException::class)
    fun setCameraModule(cameraModule: CameraFacing)

    /**
     * Set the using of Flash
     * @param useFlash
     */
    fun useFlash(useFlash: Boolean)

    /**
     * Enable or disable autofocus on touch.
     * @param autoFocusOnTouch
     */
    fun setAutoFocusOnTouch(autoFocusOnTouch: Boolean)

    /**
     * Take picture
     * @param acquireFocus
     */
    fun takePicture(acquireFocus: Boolean)

    /**
     * Set the optical zoom ratio range that could be applied.
     * @param zoomRange
     */
    fun setOpticalZoomRange(zoomRange: ZoomRange)

    /**
     * Add take picture callback
     * @param cameraTakePictureCallback
     */
    fun addTakePictureCallback(cameraTakePictureCallback: TakePictureCallback)

    /**
     * Remove take picture callback
     * @param cameraTakePictureCallback
     */
    fun removeTakePictureCallback(cameraTakePictureCallback: TakePictureCallback)

    /**
     * Adding callback for internal use
     * @param pictureCallback
     */
    fun addPictureCallback(pictureCallback: InternalPictureCallback)

    /**
     * Removing callback for internal use
     * @param pictureCallback
     */
    fun removePictureCallback(pictureCallback: InternalPictureCallback)

    /**
     * Add frame handler
     * @param frameHandler
     */
    fun addFrameHandler(frameHandler: FrameHandler)

    /**
     * Remove frame handler
     * @param frameHandler
     */
    fun removeFrameHandler(frameHandler: FrameHandler)

    /**
     * Get attached frame handler
     * @param T
     * @param clazz
     */
    fun <T : FrameHandler> getAttachedFrameHandler(clazz: Class<T>): T?

    /**
     * Add camera state callback
     * @param cameraStateCallback
     */
    fun addCameraStateCallback(cameraStateCallback: CameraStateCallback)

    /**
     * Remove camera state callback
     * @param cameraStateCallback
     */
    fun removeCameraStateCallback(cameraStateCallback: CameraStateCallback)

    /**
     * Continuous Focus
     */
    fun continuousFocus()

    /**
     * Autofocus
     */
    fun autoFocus()

    /**
     * Lock to portrait mode.
     */
    fun lockToPortrait(lockPicture: Boolean)

    /**
     * Lock to landscape mode.
     */
    fun lockToLandscape(lockPicture: Boolean)

    /**
     * Unlock orientation.
     */
    fun unlockOrientation()

    /**
     * Delay to wait once auto focus series has been completed.
     */
    fun getDelayAfterFocusCompleteMs(): Long

    fun setDelayAfterFocusCompleteMs(delayMs: Long)
}

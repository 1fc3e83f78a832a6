package app.camera

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.PointF
import android.hardware.Camera
import camera.CameraUtils
import com.commonsware.cwac.camera.CameraHost
import com.commonsware.cwac.camera.PictureTransaction
import com.commonsware.cwac.camera.SimpleCameraHost
import io.gallero.sdk.exceptions.camera.CameraParametersException
import logging.Log2
import logging.Logger

/**
 * Camera controller of a still camera.
 *
 * The controller handles the interaction with the underlying [Camera] and exposes a simplified interface.
 */
public class StillCameraController(context: Context) : SimpleCameraHost(context) {

    /**
     * Insertion-ordered, so callbacks run in registration order, and adding one twice has no
     * effect. Every access locks on this set.
     */
    private val pictureCallbacks: MutableSet<InternalPictureCallback> = LinkedHashSet()

    private val logger: Logger = Log2.getLogger()

    /**
     * `true` (default) - device plays sound when camera auto focuses.
     * `false` - auto-focus sound is not playing when auto focusing.
     *
     * Note: Auto focus should be enabled to get an effect.
     */
    public var autoFocusSoundEnabled: Boolean = true

    /**
     * `true` (default) - device plays shutter sound when auto-taking picture.
     * `false` - shutter sound doesn't play when auto-taking picture.
     */
    public var shutterSoundEnabled: Boolean = true

    private var shutterCallback: Camera.ShutterCallback = Camera.ShutterCallback { }

    public var finderRect: List<PointF> = emptyList()

    /**
     * Current used camera facing.
     *
     * @see CameraFacing
     */
    public var cameraFacing: CameraFacing = CameraFacing.BACK

    /**
     * Camera preview mode.
     *
     * @see PreviewMode
     */
    public var previewMode: PreviewMode = PreviewMode.FILL_IN

    override fun b(): CameraHost.RecordingHint = CameraHost.RecordingHint.STILL_ONLY

    /**
     * When the sound is disabled, the base handling is skipped entirely, not just its sound.
     */
    override fun onAutoFocus(success: Boolean, camera: Camera) {
        if (autoFocusSoundEnabled) {
            super.onAutoFocus(success, camera)
        }
    }

    /**
     * Passing null instead of a shutter callback is what mutes the shutter sound. The callback
     * itself does nothing.
     */
    override fun r(): Camera.ShutterCallback? = if (shutterSoundEnabled) shutterCallback else null

    @Throws(CameraParametersException::class)
    override fun o(displayOrientation: Int, width: Int, height: Int, parameters: Camera.Parameters): Camera.Size {
        logger.flush()
        // A set defaultPreviewSize is used as-is, without checking it against the supported sizes.
        return defaultPreviewSize ?: selectPreviewSize(displayOrientation, width, height, parameters)
    }

    @Throws(CameraParametersException::class)
    override fun h(xact: PictureTransaction?, parameters: Camera.Parameters): Camera.Size {
        logger.flush()
        // Same rule as the preview size. Otherwise the largest supported picture size is used.
        return defaultPictureSize ?: CameraUtils.largestPictureSize(parameters)
    }

    override fun k(xact: PictureTransaction, image: ByteArray, imageOrientation: Int) {
        logger.flush()
        // Callbacks must not add or remove callbacks. The lock is reentrant, so such a change
        // would hit this loop mid-iteration.
        synchronized(pictureCallbacks) {
            for (pictureCallback in pictureCallbacks) {
                // All callbacks receive the same image array, so a change made by one is seen by
                // the rest.
                pictureCallback.onPictureTakenInternal(image, imageOrientation, finderRect)
            }
        }
    }

    override fun s(parameters: Camera.Parameters): Camera.Parameters {
        logger.flush()
        super.s(parameters)
        // Set after the base setup, so NV21 overrides whatever format the base chose.
        parameters.previewFormat = PixelFormat.YCbCr_420_SP
        return parameters
    }

    /**
     * FRONT_MIRRORED gives the same answer as FRONT here.
     */
    override fun v() = when (cameraFacing) {
        CameraFacing.BACK -> false
        CameraFacing.FRONT, CameraFacing.FRONT_MIRRORED -> true
    }

    override fun m() = when (previewMode) {
        PreviewMode.FILL_IN -> true
        PreviewMode.FIT_IN -> false
    }

    /** Registers a callback which receives taken pictures. */
    public fun addPictureCallback(pictureCallback: InternalPictureCallback) {
        logger.flush()
        synchronized(pictureCallbacks) {
            pictureCallbacks.add(pictureCallback)
        }
    }

    /** Unregisters a previously added picture callback. */
    public fun removePictureCallback(pictureCallback: InternalPictureCallback) {
        logger.flush()
        synchronized(pictureCallbacks) {
            pictureCallbacks.remove(pictureCallback)
        }
    }

    /** Camera parameter to enforce a preview size. If not set the best matching resolution is chosen. */
    public var defaultPreviewSize: Camera.Size? = null

    /** Camera parameter to enforce a picture size. If not set the largest resolution is chosen. */
    public var defaultPictureSize: Camera.Size? = null

    /**
     * Picks the preview size which matches the aspect ratio of the largest picture size.
     */
    @Throws(CameraParametersException::class)
    private fun selectPreviewSize(displayOrientation: Int, width: Int, height: Int, parameters: Camera.Parameters): Camera.Size {

        logger.flush()

        // Example: a largest picture of 4000x3000 gives 1.333, which favours 4:3 previews such as
        // 1440x1080 over 1920x1080.
        val pictureSize = CameraUtils.largestPictureSize(parameters)
        val aspectRatio = pictureSize.width.toDouble() / pictureSize.height

        val supportedPreviewSizes = parameters.supportedPreviewSizes
        // A null or empty list is an error. There is no fallback size.
        if (supportedPreviewSizes == null || supportedPreviewSizes.isEmpty()) {
            throw CameraParametersException("Could not get a list of camera preview sizes. Camera parameters are invalid.")
        }

        return CameraUtils.largestMatchingSize(supportedPreviewSizes, aspectRatio)
    }
}

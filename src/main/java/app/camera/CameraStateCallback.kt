package app.camera

/**
 * Callback for the camera preview being started and stopped by a camera view.
 */
public interface CameraStateCallback {

    /** Called when the camera preview has been started. */
    public fun onCameraStarted()

    /** Called when the camera preview has been stopped. */
    public fun onCameraStopped()
}

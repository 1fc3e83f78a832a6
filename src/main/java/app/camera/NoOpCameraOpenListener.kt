/*
 * A camera-open listener whose callback does nothing, used as the shared no-op default.
 */
package app.camera

internal class NoOpCameraOpenListener : CameraOpenListener {
    override fun onCameraOpened() {}
}

/*
 * Names the camera sides a controller can select: back, front, or front mirrored.
 */
package app.camera

public enum class CameraFacing {
    BACK, FRONT, FRONT_MIRRORED
}

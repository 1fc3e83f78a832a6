package io.gallero.sdk.ui.view.base.configuration

/**
 * Orientation lock of a camera screen. NONE leaves the orientation free.
 */
enum class CameraOrientationMode {
    NONE,
    PORTRAIT,
    LANDSCAPE
}

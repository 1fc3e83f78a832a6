package io.gallero.sdk.ui.view.base.configuration

/**
 * Orientation lock of a screen without a camera. NONE leaves the orientation free.
 */
enum class OrientationMode {
    NONE,
    PORTRAIT,
    LANDSCAPE
}

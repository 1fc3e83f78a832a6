package io.gallero.sdk.ui.camera

/**
 * A view that follows the UI zoom level of a finder overlay.
 */
interface UiZoomDelegate {
    fun setUiZoomLevel(zoomLevel: Float)
}

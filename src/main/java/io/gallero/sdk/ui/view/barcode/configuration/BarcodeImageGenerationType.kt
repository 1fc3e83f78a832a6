package io.gallero.sdk.ui.view.barcode.configuration

/**
 * Which image comes back with a scanned barcode: none, the preview frame the code was found in, or
 * a picture taken on detection.
 */
enum class BarcodeImageGenerationType {
    NONE,
    VIDEO_FRAME,
    CAPTURED_IMAGE
}

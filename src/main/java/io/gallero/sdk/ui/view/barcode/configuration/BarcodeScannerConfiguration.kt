package io.gallero.sdk.ui.view.barcode.configuration

import app.barcode.scan.DocumentFormat as BarcodeDocumentFormat
import app.barcode.scan.BarcodeFormat
import app.camera.CameraFacing
import app.camera.ZoomRange
import app.barcode.BarcodeMode
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfigurationParams.*
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.io.Serializable

/**
 * Configuration object which allows you to configure
 * the behavior, look and feel of the Barcode Scanner.
 */
open class BarcodeScannerConfiguration {
    /**
     * Keyed by BarcodeScannerConfigurationParams.key strings. A key is present only after its
     * setter has run, and a repeated call replaces the earlier value. Values are boxed primitives,
     * strings or other Serializable objects.
     */
    private val configuration = HashMap<String, Serializable>()

    val barcodeCameraConfiguration: MutableMap<String, Serializable> get() {
        // Returns this same map instance, not a copy, so setter calls made afterwards also show up
        // in a map already handed out.
        return configuration
    }

    /**
     * Change the accepted document formats filter.
     */
    fun setAcceptedDocumentFormats(documentFormats: ArrayList<BarcodeDocumentFormat>) {
        // Typed as ArrayList rather than List because the stored value must be Serializable, which
        // java.util.ArrayList is.
        configuration[ACCEPTED_DOCUMENT_FORMATS.key] = documentFormats
    }

    /**
     * Stores the additional detection parameters.
     */
    fun setAdditionalDetectionParameters(additionalConfiguration: BarcodeScannerAdditionalConfiguration) {
        // Each call writes all four keys, so a field left at its default overwrites any value an
        // earlier call stored.
        configuration[MINIMUM_TEXT_LENGTH.key] = additionalConfiguration.minimumTextLength
        configuration[MAXIMUM_TEXT_LENGTH.key] = additionalConfiguration.maximumTextLength
        configuration[MINIMUM_1D_QUIET_ZONE_SIZE.key] = additionalConfiguration.minimum1DQuietZoneSize
        configuration[GS1_DECODING_ENABLED.key] = additionalConfiguration.gs1DecodingEnabled
    }

    /**
     * Sets the auto cancel timeout.
     */
    fun setAutoCancelTimeout(timeout: Int) {
        configuration[AUTO_CANCEL_TIMEOUT.key] = timeout
    }

    /**
     * Filter list of recognizable barcode formats.
     *
     * i.e.: When you're only interested in barcodes of Code128,
     *  you could add them to the array list and pass it to this function
     */
    fun setBarcodeFormatsFilter(barcodeFormat: ArrayList<BarcodeFormat>) {
        // The list instance itself is stored, so changing the list after this call also changes
        // the stored filter.
        configuration[BARCODE_FORMATS_FILTER.key] = barcodeFormat
    }

    /**
     * Define the type of image result for the detected barcode.
     */
    fun setBarcodeImageGenerationType(imageType: BarcodeImageGenerationType) {
        configuration[BARCODE_IMAGE_GENERATION_TYPE.key] = imageType
    }

    /**
     * Select the active camera module.
     */
    fun setCameraModule(cameraModule: CameraFacing) {
        configuration[CAMERA_MODULE.key] = cameraModule
    }

    /**
     * Color of the camera overlay.
     */
    fun setCameraOverlayColor(color: Int) {
        configuration[CAMERA_OVERLAY_COLOR.key] = color
    }

    /**
     * Set the initial zoom factor on camera device.
     */
    fun setCameraZoomFactor(factor: Float) {
        // Stored as a boxed Float, so the reader has to cast this entry to Float. Casting it to
        // Int or Double would throw.
        configuration[CAMERA_ZOOM_FACTOR.key] = factor
    }

    /**
     * Set the camera zoom range.
     */
    fun setCameraZoomRange(zoomRange: ZoomRange) {
        configuration[CAMERA_ZOOM_RANGE.key] = zoomRange
    }

    /**
     * Use a custom cancel button title.
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        configuration[CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    /**
     * Set the delay after focus complete in milliseconds.
     */
    fun setDelayAfterFocusCompleteMs(delayMs: Long) {
        // Kept as Long, unlike the Int timeout and the colors, so readers must take this entry as
        // Long.
        configuration[DELAY_AFTER_FOCUS_COMPLETE_MS.key] = delayMs
    }

    /**
     * Set the barcode detector type.
     */
    fun setDetectorType(type: BarcodeMode) {
        configuration[BARCODE_DETECTOR_TYPE.key] = type
    }

    /**
     * Custom title for the button to enable the camera.
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        configuration[ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    /**
     * Custom text to show the explanation why you need the camera.
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        configuration[ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    /**
     * Defines the viewfinder component aspect ratio.
     */
    fun setFinderAspectRatio(finderAspectRatio: FinderAspectRatio) {
        configuration[FINDER_ASPECT_RATIO.key] = finderAspectRatio
    }

    /**
     * Color of the finder lines in `Color`
     */
    fun setFinderLineColor(color: Int) {
        configuration[FINDER_LINE_COLOR.key] = color
    }

    /**
     * Width of the lines in the finder.
     */
    fun setFinderLineWidth(width: Int) {
        configuration[FINDER_LINE_WIDTH.key] = width
    }

    /**
     * Set the text hint of the viewfinder.
     */
    fun setFinderTextHint(finderTextHint: String) {
        configuration[FINDER_TEXT_HINT.key] = finderTextHint
    }

    /**
     * Defines the color of the text hint, when specified.
     */
    fun setFinderTextHintColor(color: Int) {
        configuration[FINDER_TEXT_HINT_COLOR.key] = color
    }

    /**
     * Use this method to enable/disable the flash on camera device.
     */
    fun setFlashEnabled(enabled: Boolean) {
        configuration[FLASH_ENABLED.key] = enabled
    }

    /**
     * Sets the camera orientation.
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        configuration[ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    /**
     * Enable/disable the beep sound on a successful scan.
     */
    fun setSuccessBeepEnabled(enabled: Boolean) {
        configuration[SUCCESS_BEEP_ENABLED.key] = enabled
    }

    /**
     * Color of the top bar in `Color`
     */
    fun setTopBarBackgroundColor(color: Int) {
        configuration[TOP_BAR_BACKGROUND_COLOR.key] = color
    }

    /**
     * Color of the buttons and texts in the top bar in `Color`
     */
    fun setTopBarButtonsColor(color: Int) {
        configuration[TOP_BAR_BUTTONS_COLOR.key] = color
    }

    /**
     * Color of the inactive buttons and texts in the top bar in `Color`
     */
    fun setTopBarButtonsInactiveColor(color: Int) {
        configuration[TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = color
    }

    /**
     * Defines, whether texts on all buttons in the scanning UI are always capitalized.
     */
    fun setUseButtonsAllCaps(useAllCaps: Boolean) {
        configuration[USE_BUTTONS_ALL_CAPS.key] = useAllCaps
    }
}

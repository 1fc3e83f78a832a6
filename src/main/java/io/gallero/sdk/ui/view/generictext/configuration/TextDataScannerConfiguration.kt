package io.gallero.sdk.ui.view.generictext.configuration

import app.camera.CameraFacing
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.io.Serializable
import app.document.OcrLanguage

/**
 * Configuration of the text data scanner, stored as key-value pairs.
 */
class TextDataScannerConfiguration {
    /**
     * Each setter writes one key from TextDataScannerConfigurationParams, and calling it again
     * overwrites the earlier value. Keys that were never set are simply absent from the map.
     * Values must be Serializable so the whole map can be passed on as a serializable bundle.
     */
    private val configuration = hashMapOf<String, Serializable>()

    /**
     * Returns the backing map itself rather than a copy, so later setter calls also show up in a
     * map obtained earlier.
     */
    fun getDataScannerConfiguration(): Map<String, Serializable> {
        return configuration
    }

    /**
     * The camera module that should be used.
     */
    fun setCameraModule(cameraModule: CameraFacing) {
        configuration[TextDataScannerConfigurationParams.CAMERA_MODULE.key] = cameraModule
    }

    /**
     * Camera overlay color.
     */
    fun setCameraOverlayColor(color: Int) {
        configuration[TextDataScannerConfigurationParams.CAMERA_OVERLAY_COLOR.key] = color
    }

    /**
     * Title of the cancel button.
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        configuration[TextDataScannerConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    /**
     * Title for the button on the camera explanation view.
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        configuration[TextDataScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    /**
     * Text for the camera explanation view.
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        configuration[TextDataScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    /**
     * Color of the finder lines.
     */
    fun setFinderLineColor(color: Int) {
        configuration[TextDataScannerConfigurationParams.FINDER_LINE_COLOR.key] = color
    }

    /**
     * Width of the finder lines.
     */
    fun setFinderLineWidth(width: Int) {
        configuration[TextDataScannerConfigurationParams.FINDER_LINE_WIDTH.key] = width
    }

    /**
     * Color of the finder text hint.
     */
    fun setFinderTextHintColor(color: Int) {
        configuration[TextDataScannerConfigurationParams.FINDER_TEXT_HINT_COLOR.key] = color
    }

    /**
     * Should the flash be enabled or disabled initially.
     */
    fun setFlashEnabled(enabled: Boolean) {
        configuration[TextDataScannerConfigurationParams.FLASH_ENABLED.key] = enabled
    }


    /**
     * Maximum number of frames to accumulate.
     */
    fun setMaximumNumberOfAccumulatedFrames(count: Int) {
        // Stored as given, with no range check. Zero or negative counts are accepted here.
        configuration[TextDataScannerConfigurationParams.MAXIMUM_NUMBER_OF_ACCUMULATED_FRAMES.key] = count
    }

    /**
     * Minimum number of camera frames that must yield an equal recognition result.
     */
    fun setMinimumNumberOfRequiredFramesWithEqualRecognitionResult(count: Int) {
        // Stored as given, with no range check and no comparison against the maximum number of
        // accumulated frames.
        configuration[TextDataScannerConfigurationParams.MINIMUM_NUMBER_OF_REQUIRED_FRAMES_WITH_EQUAL_RECOGNITION_RESULT.key] = count
    }

    /**
     * A limit for the maximum resolution used for OCR.
     */
    fun setOcrResolutionLimit(ocrResolutionLimit: Int) {
        // Stored as given, with no range check.
        configuration[TextDataScannerConfigurationParams.OCR_RESOLUTION_LIMIT.key] = ocrResolutionLimit
    }

    /**
     * Determine in which orientations the user interface (UI) of the text scanning view will be shown.
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        // The enum value is stored directly, since Kotlin enums are Serializable.
        configuration[TextDataScannerConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    /**
     * Optical Character Recognition languages, stored as their OCR codes.
     */
    fun setSupportedLanguages(supportedLanguages: Set<OcrLanguage>) {
        // The set is stored as an array of OCR codes rather than a collection, because arrays are
        // always Serializable. The codes follow the set's iteration order. An empty set stores an
        // empty array; it does not remove the key.
        configuration[TextDataScannerConfigurationParams.SUPPORTED_LANGUAGES.key] = supportedLanguages.map { it.ocrBlobLanguageTag }.toTypedArray()
    }

    /**
     * Top bar background color.
     */
    fun setTopBarBackgroundColor(color: Int) {
        configuration[TextDataScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = color
    }

    /**
     * Active button color for the buttons in the upper bar.
     */
    fun setTopBarButtonsColor(color: Int) {
        configuration[TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] = color
    }

    /**
     * Inactive button color for the buttons in the upper bar.
     */
    fun setTopBarButtonsInactiveColor(color: Int) {
        configuration[TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = color
    }

    /**
     * If enabled, the text in the buttons will be displayed in all caps.
     */
    fun setUseButtonsAllCaps(useAllCaps: Boolean) {
        configuration[TextDataScannerConfigurationParams.USE_BUTTONS_ALL_CAPS.key] = useAllCaps
    }

    /**
     * Color of the word box highlighting.
     */
    fun setWordBoxHighlightColor(color: Int) {
        configuration[TextDataScannerConfigurationParams.WORDBOX_HIGHLIGHT_COLOR.key] = color
    }

    /**
     * If enabled, the recognized words on the image get highlighted with wordboxes.
     */
    fun setWordBoxHighlightEnabled(enabled: Boolean) {
        configuration[TextDataScannerConfigurationParams.WORDBOX_HIGHLIGHT_ENABLED.key] = enabled
    }
}

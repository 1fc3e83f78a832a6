/*
 * Names the string key under which each barcode scanner setting is stored in
 * BarcodeScannerConfiguration's HashMap, so each setter writes its value under its constant's key
 * and barcodeCameraConfiguration exposes that map keyed by these strings.
 */
package io.gallero.sdk.ui.view.barcode.configuration

/**
 * Keys must stay distinct, since two constants sharing a key would overwrite each other's value in
 * the one map.
 */
enum class BarcodeScannerConfigurationParams(val key: String) {
    BARCODE_FORMATS_FILTER("barcodeFormatsFilter"),
    BARCODE_DETECTOR_TYPE("barcodeDetectorType"),
    ACCEPTED_DOCUMENT_FORMATS("acceptedDocumentFormats"),
    DELAY_AFTER_FOCUS_COMPLETE_MS("delayAfterFocusCompleteMs"),
    BARCODE_IMAGE_GENERATION_TYPE("barcodeImageGenerationType"),
    FLASH_ENABLED("flashEnabled"),
    ORIENTATION_LOCK_MODE("orientationLockMode"),
    SUCCESS_BEEP_ENABLED("successBeepEnabled"),
    CAMERA_MODULE("cameraModule"),
    CAMERA_ZOOM_FACTOR("cameraZoomFactor"),
    CAMERA_ZOOM_RANGE("cameraZoomRange"),
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    TOP_BAR_BUTTONS_COLOR("topBarButtonsColor"),
    TOP_BAR_BUTTONS_INACTIVE_COLOR("topBarButtonsInactiveColor"),
    CAMERA_OVERLAY_COLOR("cameraOverlayColor"),
    FINDER_ASPECT_RATIO("finderAspectRatio"),
    FINDER_LINE_WIDTH("finderLineWidth"),
    FINDER_LINE_COLOR("finderLineColor"),
    FINDER_TEXT_HINT_COLOR("finderTextHintColor"),
    /**
     * Map keys compare exactly, case included, so editing any key's spelling changes which entry a
     * value lands under.
     */
    CANCEL_BUTTON_TITLE("CancelButtonTitle"),
    FINDER_TEXT_HINT("FinderTextHint"),
    ENABLE_CAMERA_EXPLANATION_TEXT("EnableCameraExplanationText"),
    ENABLE_CAMERA_BUTTON_TITLE("EnableCameraButtonTitle"),
    USE_BUTTONS_ALL_CAPS("useButtonsAllCaps"),
    AUTO_CANCEL_TIMEOUT("autoCancelTimeout"),
    /**
     * These four keys are always written together by setAdditionalDetectionParameters.
     */
    MINIMUM_TEXT_LENGTH("minimumTextLength"),
    MAXIMUM_TEXT_LENGTH("maximumTextLength"),
    MINIMUM_1D_QUIET_ZONE_SIZE("minimum1DQuietZoneSize"),
    GS1_DECODING_ENABLED("gs1DecodingEnabled")
}

/*
 * Lists the string keys under which HealthInsuranceCardScannerConfiguration stores each option,
 * one constant per setter. Lookups must use these strings exactly, because the casing is mixed:
 * the keys from CANCEL_BUTTON_TITLE through DETECTION_STATUS_SUCCESS_TEXT start in uppercase and
 * the rest in lowercase. A key typed by hand in the wrong case finds no entry.
 */
package io.gallero.sdk.ui.view.hic.configuration

enum class HealthInsuranceCardScannerConfigurationParams(val key: String) {
    FLASH_ENABLED("flashEnabled"),
    VALIDATION_TYPE("validationType"),
    ORIENTATION_LOCK_MODE("orientationLockMode"),
    CAMERA_MODULE("cameraModule"),
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    TOP_BAR_BUTTONS_COLOR("topBarButtonsColor"),
    CAMERA_OVERLAY_COLOR("cameraOverlayColor"),
    FINDER_LINE_WIDTH("finderLineWidth"),
    FINDER_LINE_COLOR("finderLineColor"),
    FINDER_TEXT_HINT_COLOR("finderTextHintColor"),
    CANCEL_BUTTON_TITLE("CancelButtonTitle"),
    FINDER_TEXT_HINT("FinderTextHint"),
    ENABLE_CAMERA_EXPLANATION_TEXT("EnableCameraExplanationText"),
    ENABLE_CAMERA_BUTTON_TITLE("EnableCameraButtonTitle"),
    DETECTION_STATUS_FAILED_DETECTION_TEXT("DetectionStatusFailedDetectionText"),
    DETECTION_STATUS_FAILED_VALIDATION_TEXT("DetectionStatusFailedValidationText"),
    DETECTION_STATUS_SUCCESS_TEXT("DetectionStatusSuccessText"),
    USE_BUTTONS_ALL_CAPS("useButtonsAllCaps")
}

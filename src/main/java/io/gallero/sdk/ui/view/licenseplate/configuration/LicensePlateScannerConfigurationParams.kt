/*
 * Maps each license plate scanner option to the string key that LicensePlateScannerConfiguration
 * uses when it stores the option's value in its HashMap and exposes it through
 * licensePlateScannerConfiguration. Each setter in that class looks up one constant's key. A
 * reader of the exposed map must use the same strings.
 */
package io.gallero.sdk.ui.view.licenseplate.configuration

/**
 * Each key must be unique. Two constants sharing a string would make their setters overwrite each
 * other's values in the same map entry.
 */
internal enum class LicensePlateScannerConfigurationParams(val key: String) {
    FLASH_ENABLED("flashEnabled"), ORIENTATION_LOCK_MODE("orientationLockMode"), CAMERA_MODULE("cameraModule"), TOP_BAR_BUTTONS_COLOR(
        "topBarButtonsColor"
    ),
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"), TOP_BAR_BUTTONS_INACTIVE_COLOR("topBarButtonsInactiveColor"), CAMERA_OVERLAY_COLOR(
        "cameraOverlayColor"
    ),
    FINDER_LINE_COLOR("finderLineColor"), FINDER_LINE_WIDTH("finderLineWidth"), CANCEL_BUTTON_TITLE("cancelButtonTitle"),
    CONFIRMATION_DIALOG_TITLE("confirmationDialogTitle"), CONFIRMATION_DIALOG_MESSAGE("confirmationDialogMessage"), CONFIRMATION_DIALOG_CONFIRM_BUTTON_TITLE(
        "confirmationDialogConfirmButtonTitle"
    ),
    CONFIRMATION_DIALOG_RETRY_BUTTON_TITLE("confirmationDialogRetryButtonTitle"), CONFIRMATION_DIALOG_ACCENT_COLOR(
        "confirmationDialogAccentColor"
    ),
    CONFIRMATION_DIALOG_CONFIRM_BUTTON_FILLED("confirmationDialogConfirmButtonFilled"), CONFIRMATION_DIALOG_CONFIRM_BUTTON_FILLED_TEXT_COLOR(
        "confirmationDialogConfirmButtonFilledTextColor"
    ),
    /**
     * The key string of MIN_EQUAL_FRAMES_RESULTS_COUNT differs from the constant's name, so
     * matching by name gives the wrong map entry.
     */
    ENABLE_CAMERA_EXPLANATION_TEXT("enableCameraExplanationText"), ENABLE_CAMERA_BUTTON_TITLE("enableCameraButtonTitle"), MIN_EQUAL_FRAMES_RESULTS_COUNT(
        "minNumberOfRequiredFramesWithEqualRecognitionResult"
    ),
    MAXIMUM_NUMBER_OF_ACCUMULATED_FRAMES("maximumNumberOfAccumulatedFrames"), USE_BUTTONS_ALL_CAPS("useButtonsAllCaps"), FINDER_TEXT_HINT(
        "finderTextHint"
    ),
    FINDER_TEXT_HINT_COLOR("finderTextHintColor"), SCAN_STRATEGY("scanStrategy"), SIGNIFICANT_SHAKE_DELAY("significantShakeDelay")
}

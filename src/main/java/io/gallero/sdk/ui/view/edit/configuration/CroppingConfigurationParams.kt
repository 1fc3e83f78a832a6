/*
 * Maps each option of the cropping screen to the string key under which its value is stored in a
 * configuration map or bundle. Lookups go by `key`, so a caller's spelling must match exactly.
 */
package io.gallero.sdk.ui.view.edit.configuration

/**
 * Keys are case-sensitive: the button-title keys start with a capital letter, while all the others
 * start in lowercase.
 */
enum class CroppingConfigurationParams constructor(val key: String) {
    PAGE("page"),
    POLYGON_COLOR("polygonColor"),
    POLYGON_COLOR_MAGNETIC("polygonColorMagnetic"),
    POLYGON_LINE_WIDTH("polygonLineWidth"),
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    TOP_BAR_BUTTONS_COLOR("topBarButtonsColor"),
    BOTTOM_BAR_BACKGROUND_COLOR("bottomBarBackgroundColor"),
    BOTTOM_BAR_BUTTONS_COLOR("bottomBarButtonsColor"),
    BACKGROUND_COLOR("backgroundColor"),
    CANCEL_BUTTON_TITLE("CancelButtonTitle"),
    ROTATE_BUTTON_TITLE("RotateButtonTitle"),
    RESET_BUTTON_TITLE("ResetButtonTitle"),
    DETECT_BUTTON_TITLE("DetectButtonTitle"),
    ROTATE_BUTTON_HIDDEN("rotateButtonHidden"),
    DETECT_RESET_BUTTON_HIDDEN("detectResetButtonHidden"),
    DONE_BUTTON_TITLE("DoneButtonTitle"),
    HINT_TITLE("hintTitle"),
    HINT_TITLE_COLOR("hintTitleColor"),
    USE_BUTTONS_ALL_CAPS("useButtonsAllCaps"),
    ORIENTATION_LOCK_MODE("orientationLockMode"),
    ACCESSIBILITY_CONFIGURATION("accessibilityConfiguration");
}

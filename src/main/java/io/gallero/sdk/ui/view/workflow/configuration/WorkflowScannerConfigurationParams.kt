/*
 * Names each camera option a workflow scanner configuration can hold and fixes the string under
 * which it is stored. WorkflowScannerConfiguration imports these constants and uses each one's key
 * as the map key in its setters. That means the key strings, not the constant names, are what a
 * consumer of that map must look up.
 */
package io.gallero.sdk.ui.view.workflow.configuration

/**
 * Keys are plain strings, and nothing here checks that they are distinct. Two constants sharing a
 * key would make their setters overwrite each other's entry. Changing a key string also means
 * readers no longer find a value under the old string.
 */
enum class WorkflowScannerConfigurationParams(val key: String) {

    FLASH_ENABLED("flashEnabled"),

    AUTO_SNAPPING_SENSITIVITY("autoSnappingSensitivity"),

    DELAY_AFTER_FOCUS_COMPLETE_MS("delayAfterFocusCompleteMs"),

    CAMERA_PREVIEW_MODE("cameraPreviewMode"),

    ORIENTATION_LOCK_MODE("orientationLockMode"),

    CAMERA_MODULE("cameraModule"),

    IGNORE_BAD_ASPECT_RATIO("ignoreBadAspectRatio"),

    ACCEPTED_ANGLE_SCORE("acceptedAngleScore"),

    ACCEPTED_SIZE_SCORE("acceptedSizeScore"),

    IMAGE_SCALE("imageScale"),

    DOCUMENT_IMAGE_SIZE_LIMIT("documentImageSizeLimit"),

    SUCCESS_BEEP_ENABLED("successBeepEnabled"),

    CLEANUP_ON_CANCEL("cleanupOnCancel"),

    POLYGON_COLOR("polygonColor"),

    POLYGON_COLOR_OK("polygonColorOK"),

    POLYGON_LINE_WIDTH("polygonLineWidth"),

    POLYGON_CORNER_RADIUS("polygonCornerRadius"),

    POLYGON_BACKGROUND_COLOR("polygonBackgroundColor"),

    POLYGON_BACKGROUND_COLOR_OK("polygonBackgroundColorOK"),

    POLYGON_DRAW_SHADOWS("polygonDrawShadows"),

    POLYGON_PROGRESS_LINE_WIDTH("polygonProgressLineWidth"),

    POLYGON_PROGRESS_ENABLED("polygonProgressEnabled"),

    /**
     * The key contains Line and so differs from the constant name. Lookups must use the key.
     */
    POLYGON_PROGRESS_COLOR("polygonProgressLineColor"),

    SHUTTER_BUTTON_AUTO_OUTER_COLOR("shutterButtonAutoOuterColor"),

    SHUTTER_BUTTON_AUTO_INNER_COLOR("shutterButtonAutoInnerColor"),

    SHUTTER_BUTTON_MANUAL_OUTER_COLOR("shutterButtonManualOuterColor"),

    SHUTTER_BUTTON_MANUAL_INNER_COLOR("shutterButtonManualInnerColor"),

    SHUTTER_SOUND_ENABLED("shutterSoundEnabled"),

    USER_GUIDANCE_BACKGROUND_COLOR("userGuidanceBackgroundColor"),

    USER_GUIDANCE_TEXT_COLOR("userGuidanceTextColor"),

    FINDER_LINE_COLOR("finderLineColor"),

    FINDER_BACKGROUND_COLOR("finderBackgroundColor"),

    TITLE_TEXT_COLOR("titleTextColor"),

    MESSAGE_TEXT_COLOR("messageTextColor"),

    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),

    TOP_BAR_BUTTONS_ACTIVE_COLOR("topBarButtonsActiveColor"),

    TOP_BAR_BUTTONS_INACTIVE_COLOR("topBarButtonsInactiveColor"),

    BOTTOM_BAR_BACKGROUND_COLOR("bottomBarBackgroundColor"),

    CAMERA_BACKGROUND_COLOR("cameraBackgroundColor"),

    HINT_BACKGROUND_COLOR("hintBackgroundColor"),

    HINT_CORNER_RADIUS("hintCornerRadius"),

    /**
     * Several keys from here on start with an upper-case letter, while textHintBadAngles and
     * useButtonsAllCaps do not. Map lookups are case-sensitive, so FlashButtonHidden and
     * flashButtonHidden would be separate entries.
     */
    FLASH_BUTTON_HIDDEN("FlashButtonHidden"),

    CANCEL_BUTTON_TITLE("CancelButtonTitle"),

    TEXT_HINT_OK("TextHintOk"),

    TEXT_HINT_TOO_SMALL("TextHintTooSmall"),

    TEXT_HINT_BAD_ANGLES("textHintBadAngles"),

    TEXT_HINT_BAD_ASPECT_RATIO("TextHintBadAspectRatio"),

    TEXT_HINT_OFF_CENTER("TextHintOffCenter"),

    TEXT_HINT_NOTHING_DETECTED("TextHintNothingDetected"),

    TEXT_HINT_TOO_NOISY("TextHintTooNoisy"),

    TEXT_HINT_TOO_DARK("TextHintTooDark"),

    ENABLE_CAMERA_EXPLANATION_TEXT("EnableCameraExplanationText"),

    ENABLE_CAMERA_BUTTON_TITLE("EnableCameraButtonTitle"),

    USE_BUTTONS_ALL_CAPS("useButtonsAllCaps")

}

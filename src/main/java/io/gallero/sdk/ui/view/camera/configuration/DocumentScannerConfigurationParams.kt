package io.gallero.sdk.ui.view.camera.configuration

/**
 * Parameters keys defined in camera configuration map.
 */
enum class DocumentScannerConfigurationParams(val key: String) {

    /** Auto snapping mode enabled. */
    AUTO_SNAPPING_ENABLED("autoSnappingEnabled"),

    /** Image filter type. */
    IMAGE_FILTER_TYPE("imageFilterType"),

    /** After the camera auto focus has completed, we wait this number of milliseconds before snapping the image. */
    DELAY_AFTER_FOCUS_COMPLETE_MS("delayAfterFocusCompleteMs"),

    /** Is flash enabled. */
    FLASH_ENABLED("flashEnabled"),

    /** Multi-page mode enabled. */
    MULTI_PAGE_ENABLED("multiPageEnabled"),

    /** Allow user to click up to this number of pages. */
    MAX_NUMBER_OF_PAGES("maxNumberOfPages"),

    /** Sensitivity for the auto snapping feature. */
    AUTO_SNAPPING_SENSITIVITY("autoSnappingSensitivity"),

    /** Set the preview mode how the image appears on screen. */
    CAMERA_PREVIEW_MODE("cameraPreviewMode"),

    /** Sets the device orientation lock mode. */
    ORIENTATION_LOCK_MODE("orientationLockMode"),

    /** Camera module to use. */
    CAMERA_MODULE("cameraModule"),

    /** If enabled will ignore criteria that restricts taking picture if the document aspect ratio is larger than expected. */
    IGNORE_BAD_ASPECT_RATIO("ignoreBadAspectRatio"),

    /** Acceptable deviation from photo orientation. */
    ACCEPTED_ANGLE_SCORE("acceptedAngleScore"),

    /** Acceptable document size. */
    ACCEPTED_SIZE_SCORE("acceptedSizeScore"),

    /** Image scale - the size of the resulting images. */
    IMAGE_SCALE("imageScale"),

    /** Limit camera image maximum size in pixels. */
    DOCUMENT_IMAGE_SIZE_LIMIT("documentImageSizeLimit"),

    /** The color used to draw the recognized document polygon (lines). */
    POLYGON_COLOR("polygonColor"),

    /** The color used to draw the recognized document polygon when it's a good (OK-state) detection. */
    POLYGON_COLOR_OK("polygonColorOK"),

    /** The line width of the polygon drawn. */
    POLYGON_LINE_WIDTH("polygonLineWidth"),

    /** The line width of the polygon auto snapping progress drawn. */
    POLYGON_PROGRESS_LINE_WIDTH("polygonProgressLineWidth"),

    /** If true, show the line indicating auto snapping progress during active auto snapping. */
    POLYGON_PROGRESS_ENABLED("polygonProgressEnabled"),

    /** The color used to draw the auto snapping progress line. */
    POLYGON_PROGRESS_COLOR("polygonProgressLineColor"),

    /** Corner radius for polygon. */
    POLYGON_CORNER_RADIUS("polygonCornerRadius"),

    /** Background color for polygon. */
    POLYGON_BACKGROUND_COLOR("polygonBackgroundColor"),

    /** Background color for polygon when it is in OK state. */
    POLYGON_BACKGROUND_COLOR_OK("polygonBackgroundColorOK"),

    /** Shadows for polygon. */
    POLYGON_DRAW_SHADOWS("polygonDrawShadows"),

    /** The outer tint color for the auto shutter button. */
    SHUTTER_BUTTON_AUTO_OUTER_COLOR("shutterButtonAutoOuterColor"),

    /** The inner tint color for the auto shutter button. */
    SHUTTER_BUTTON_AUTO_INNER_COLOR("shutterButtonAutoInnerColor"),

    /** The outer tint color for the manual shutter button. */
    SHUTTER_BUTTON_MANUAL_OUTER_COLOR("shutterButtonManualOuterColor"),

    /** The inner tint color for the manual shutter button. */
    SHUTTER_BUTTON_MANUAL_INNER_COLOR("shutterButtonManualInnerColor"),

    /** The shutter sound after taking a picture. */
    SHUTTER_SOUND_ENABLED("shutterSoundEnabled"),

    /** The background color of the user guidance hints. */
    USER_GUIDANCE_BACKGROUND_COLOR("userGuidanceBackgroundColor"),

    /** The text color of the user guidance hints. */
    USER_GUIDANCE_TEXT_COLOR("userGuidanceTextColor"),

    /** Top bar background color. */
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),

    /** Top bar active button color. */
    TOP_BAR_BUTTONS_ACTIVE_COLOR("topBarButtonsActiveColor"),

    /** Top bar inactive button color. */
    TOP_BAR_BUTTONS_INACTIVE_COLOR("topBarButtonsInactiveColor"),

    /** Bottom bar background color. */
    BOTTOM_BAR_BACKGROUND_COLOR("bottomBarBackgroundColor"),

    /** Bottom bar button color. */
    BOTTOM_BAR_BUTTONS_COLOR("bottomBarButtonsColor"),

    /** Camera background color. */
    CAMERA_BACKGROUND_COLOR("cameraBackgroundColor"),

    /** If hidden the multi page button in the camera UI is invisible. */
    MULTI_PAGE_BUTTON_HIDDEN("MultiPageButtonHidden"),

    /** If hidden the flash button in the camera UI is invisible. */
    FLASH_BUTTON_HIDDEN("FlashButtonHidden"),

    /** If hidden the auto snapping button in the camera UI is invisible. */
    AUTO_SNAPPING_BUTTON_HIDDEN("AutoSnappingButtonHidden"),

    /** If hidden the shutter button in the camera UI is invisible. */
    SHUTTER_BUTTON_HIDDEN("shutterButtonHidden"),

    /** Title for cancel button. */
    CANCEL_BUTTON_TITLE("CancelButtonTitle"),

    /** Title for page counter button. */
    PAGE_COUNTER_BUTTON_TITLE("PageCounterButtonTitle"),

    /** Text in hint that appears when document is okay for detection. */
    TEXT_HINT_OK("TextHintOk"),

    /** Text in hint that appears when document is too small. */
    TEXT_HINT_TOO_SMALL("TextHintTooSmall"),

    /** Text in hint that appears when document is bad angled. */
    TEXT_HINT_BAD_ANGLES("textHintBadAngles"),

    /** Text in hint that appears when document aspect ratio seems to be wrong. */
    TEXT_HINT_BAD_ASPECT_RATIO("TextHintBadAspectRatio"),

    /** Text in hint that appears when document is not detected. */
    TEXT_HINT_NOTHING_DETECTED("TextHintNothingDetected"),

    /** Text in hint that appears when document under camera view is too noisy. */
    TEXT_HINT_TOO_NOISY("TextHintTooNoisy"),

    /** Text in hint that appears when document under camera view is too dark. */
    TEXT_HINT_TOO_DARK("TextHintTooDark"),

    /** Title for multi page button under camera view. */
    MULTI_PAGE_BUTTON_TITLE("MultiPageButtonTitle"),

    /** Title for flash button. */
    FLASH_BUTTON_TITLE("FlashButtonTitle"),

    /** Title for auto snapping button. */
    AUTO_SNAPPING_BUTTON_TITLE("AutoSnappingButtonTitle"),

    /** Text that appears on camera permission screen. */
    ENABLE_CAMERA_EXPLANATION_TEXT("EnableCameraExplanationText"),

    /** Title for enable camera permission button. */
    ENABLE_CAMERA_BUTTON_TITLE("EnableCameraButtonTitle"),

    /** If true, buttons titles will be displayed with all caps. */
    USE_BUTTONS_ALL_CAPS("useButtonsAllCaps"),

    /** Accessibility configuration object. */
    ACCESSIBILITY_CONFIGURATION("accessibilityConfiguration")
}

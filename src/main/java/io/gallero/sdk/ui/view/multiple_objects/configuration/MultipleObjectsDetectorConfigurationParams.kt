/*
 * Enum whose constants each carry the string key of one setting in the detector's configuration
 * map. Each key is the constant's name in camelCase, so PAGE_COUNTER_BUTTON_TITLE_FORMAT has the
 * key pageCounterButtonTitleFormat. A map built from key therefore holds different strings from
 * one built from name.
 */
package io.gallero.sdk.ui.view.multiple_objects.configuration

/**
 * Keys of the multiple objects detector's configuration map. Each key is the literal string the
 * map is filled with.
 */
enum class MultipleObjectsDetectorConfigurationParams(val key: String) {
    /**
     * Flash and batch each have an ENABLED key for the setting and a separate HIDDEN key for the
     * button.
     */
    FLASH_ENABLED("flashEnabled"),
    ORIENTATION_LOCK_MODE("orientationLockMode"),
    BATCH_BUTTON_TITLE("batchButtonTitle"),
    FLASH_BUTTON_TITLE("flashButtonTitle"),
    PAGE_COUNTER_BUTTON_TITLE_FORMAT("pageCounterButtonTitleFormat"),
    FLASH_BUTTON_HIDDEN("flashButtonHidden"),
    BATCH_BUTTON_HIDDEN("batchButtonHidden"),
    BATCH_ENABLED("batchEnabled"),
    SHUTTER_SOUND_ENABLED("shutterSoundEnabled"),
    MAX_NUMBER_OF_OBJECTS("maxNumberOfObjects"),
    CAMERA_PREVIEW_MODE("cameraPreviewMode"),
    CAMERA_MODULE("cameraModule"),
    DETECT_OBJECT_ASPECT_RATIO_RANGE("detectObjectAspectRatioRange"),
    /**
     * Colour and polygon keys follow the same pattern: the key differs from the name only in case
     * and underscores.
     */
    POLYGON_LINE_WIDTH("polygonLineWidth"),
    POLYGON_COLOR("polygonColor"),
    POLYGON_BACKGROUND_COLOR("polygonBackgroundColor"),
    SHUTTER_BUTTON_OUTER_COLOR("shutterButtonOuterColor"),
    SHUTTER_BUTTON_INNER_COLOR("shutterButtonInnerColor"),
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    TOP_BAR_BUTTONS_ACTIVE_COLOR("topBarButtonsActiveColor"),
    TOP_BAR_BUTTONS_INACTIVE_COLOR("topBarButtonsInactiveColor"),
    BOTTOM_BAR_BACKGROUND_COLOR("bottomBarBackgroundColor"),
    BOTTOM_BAR_BUTTONS_COLOR("bottomBarButtonsColor"),
    CAMERA_BACKGROUND_COLOR("cameraBackgroundColor"),
    CANCEL_BUTTON_TITLE("cancelButtonTitle"),
    ENABLE_CAMERA_BUTTON_TITLE("enableCameraButtonTitle"),
    ENABLE_CAMERA_EXPLANATION_TEXT("enableCameraExplanationText"),
    USE_BUTTONS_ALL_CAPS("useButtonsAllCaps")
}

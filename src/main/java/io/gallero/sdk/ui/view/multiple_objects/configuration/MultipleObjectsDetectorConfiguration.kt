package io.gallero.sdk.ui.view.multiple_objects.configuration

import androidx.annotation.ColorInt

import app.camera.CameraFacing
import app.camera.PreviewMode

import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

import java.io.Serializable

/**
 * Collects screen options in a map keyed by MultipleObjectsDetectorConfigurationParams keys.
 * Setting an option again overwrites its earlier value, and options never set have no entry at
 * all.
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
class MultipleObjectsDetectorConfiguration {

    /**
     * Values must be Serializable. The map is public and mutable, so entries can also be put or
     * removed directly, bypassing the setters.
     */
    val cameraConfiguration: MutableMap<String, Serializable> = HashMap()

    /**
     * Sets a custom text to be shown as a title of the batch mode button
     */
    fun setBatchButtonTitle(batchButtonTitle: String) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.BATCH_BUTTON_TITLE.key] = batchButtonTitle
    }

    /**
     * Sets a custom text to be shown as a description of the flash button
     */
    fun setFlashButtonTitle(flashButtonTitle: String) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.FLASH_BUTTON_TITLE.key] = flashButtonTitle
    }

    /**
     * Sets a custom text to be shown as a title of the cancel button
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    /**
     * Sets the title format for the page counter button.
     */
    fun setPageCounterButtonTitle(pageCounterButtonTitle: String) {
        // The format string is stored exactly as given. No formatting or validation happens here.
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.PAGE_COUNTER_BUTTON_TITLE_FORMAT.key] = pageCounterButtonTitle
    }

    /**
     * Sets hint text to be shown on the 'Enable Camera' button
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    /**
     * Sets hint text to be shown when the camera permission is not available
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] =
            enableCameraExplanationText
    }

    /**
     * Defines the max amount of pages, that can be captured.
     */
    fun setMaxNumberOfPages(maxNumberOfPages: Int) {
        // Stored under the MAX_NUMBER_OF_OBJECTS key, so this page limit reaches whatever reads
        // that key. No range check is made, so zero or negative values are stored as is.
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.MAX_NUMBER_OF_OBJECTS.key] = maxNumberOfPages
    }

    /**
     * Hides/Shows the flash button in the top bar
     */
    fun setFlashButtonHidden(hidden: Boolean) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.FLASH_BUTTON_HIDDEN.key] = hidden
    }

    /**
     * Defines whether the batch mode is/should be on or off by default.
     */
    fun setBatchModeEnabled(enabled: Boolean) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.BATCH_ENABLED.key] = enabled
    }

    /**
     * Hides/Shows the batch mode button in the top bar
     */
    fun setBatchButtonHidden(hidden: Boolean) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.BATCH_BUTTON_HIDDEN.key] = hidden
    }

    /**
     * Defines whether the flash is/should be turned on or off by default.
     */
    fun setFlashEnabled(enabled: Boolean) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.FLASH_ENABLED.key] = enabled
    }

    /**
     * Defines whether the shutter sound should or should not be played.
     */
    fun setShutterSoundEnabled(enabled: Boolean) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.SHUTTER_SOUND_ENABLED.key] = enabled
    }

    /**
     * Locks the camera orientation to a chosen state.
     * @param[cameraOrientationMode] Desired orientation state.
     *
     * @see[CameraOrientationMode] for more info.
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        // Stored as the enum constant itself. This works because Kotlin enums are Serializable.
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    /**
     * Sets a custom color for the bottom bar background
     */
    fun setBottomBarBackgroundColor(@ColorInt color: Int) {
        // @ColorInt is only a lint hint. Any Int is accepted and stored unchanged, including 0.
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR.key] = color
    }

    /**
     * Sets a custom color for the bottom bar buttons
     */
    fun setBottomBarButtonsColor(@ColorInt color: Int) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.BOTTOM_BAR_BUTTONS_COLOR.key] = color
    }

    /**
     * Sets a custom outer color for the shutter button
     */
    fun setShutterButtonOuterColor(@ColorInt color: Int) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.SHUTTER_BUTTON_OUTER_COLOR.key] = color
    }

    /**
     * Defines whether the buttons text should be shown in all caps or not
     */
    fun setUseButtonsAllCaps(useAllCaps: Boolean) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.USE_BUTTONS_ALL_CAPS.key] = useAllCaps
    }

    /**
     * Sets a custom color for the camera preview background
     */
    fun setCameraBackgroundColor(@ColorInt color: Int) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.CAMERA_BACKGROUND_COLOR.key] = color
    }

    /**
     * Defines the camera module to be used (e.g. the rear or the front one)
     */
    fun setCameraModule(cameraModule: CameraFacing) {
        // CameraFacing is stored directly, so it must be Serializable to fit the map's value type.
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.CAMERA_MODULE.key] = cameraModule
    }

    /**
     * Defines the camera preview mode to be used
     */
    fun setCameraPreviewMode(cameraPreviewMode: PreviewMode) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.CAMERA_PREVIEW_MODE.key] = cameraPreviewMode
    }

    /**
     * Sets a custom color for the top bar background
     */
    fun setTopBarBackgroundColor(@ColorInt color: Int) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = color
    }

    /**
     * Sets a custom color for the top bar buttons
     */
    fun setTopBarButtonsActiveColor(@ColorInt color: Int) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key] = color
    }

    /**
     * Sets a custom inner color for the shutter button
     */
    fun setShutterButtonInnerColor(@ColorInt color: Int) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.SHUTTER_BUTTON_INNER_COLOR.key] = color
    }

    /**
     * Sets a custom inactive color for the top bar buttons
     */
    fun setTopBarButtonsInactiveColor(@ColorInt color: Int) {
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = color
    }

    /**
     * Sets the accepted range of the aspect ratio of a detected object.
     */
    fun setAspectRatioRange(aspectRatioRange: AspectRatioRange) {
        // The range is stored without checking that minimumAspectRatio is not above
        // maximumAspectRatio.
        cameraConfiguration[MultipleObjectsDetectorConfigurationParams.DETECT_OBJECT_ASPECT_RATIO_RANGE.key] =
            aspectRatioRange
    }

    /**
     * A range of the aspect ratio: minimal and maximum values as floats.
     */
    data class AspectRatioRange(val minimumAspectRatio: Float, val maximumAspectRatio: Float) : Serializable

}

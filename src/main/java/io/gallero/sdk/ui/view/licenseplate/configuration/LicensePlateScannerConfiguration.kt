package io.gallero.sdk.ui.view.licenseplate.configuration

import androidx.annotation.ColorInt
import app.camera.CameraFacing
import app.licenseplate.LicensePlateScanStrategy
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.io.Serializable
import java.util.HashMap

/**
 * Collects scanner settings in a map keyed by LicensePlateScannerConfigurationParams keys. Only
 * keys whose setter was called are present. Calling a setter again replaces the earlier value, and
 * no setter checks its argument.
 */
class LicensePlateScannerConfiguration {
    /**
     * Values must be Serializable. Each key holds the boxed type of its setter, e.g. Boolean for
     * flashEnabled, Int for colors and Long for significantShakeDelay.
     */
    private val configurationMap = HashMap<String, Serializable>()

    /**
     * Returns the backing map itself, not a copy, so values set after this read are visible
     * through it.
     */
    val licensePlateScannerConfiguration: Map<String, Serializable>
        get() = configurationMap

    /**
     * Sets whether the flash is enabled.
     * @param flashEnabled the flash setting.
     */
    fun setFlashEnabled(flashEnabled: Boolean) {
        configurationMap[LicensePlateScannerConfigurationParams.FLASH_ENABLED.key] = flashEnabled
    }

    /**
     * Initializes orientation lock mode of the LicensePlate Scanner screen.
     * @param value locks the camera to the desired orientation.
     */
    fun setOrientationLockMode(value: CameraOrientationMode) {
        configurationMap[LicensePlateScannerConfigurationParams.ORIENTATION_LOCK_MODE.key] = value
    }

    /**
     * Set camera module to be used when scanning LicensePlate.
     * @param value the camera module.
     */
    fun setCameraModule(value: CameraFacing) {
        configurationMap[LicensePlateScannerConfigurationParams.CAMERA_MODULE.key] = value
    }

    /**
     * Set color for the top bar buttons.
     * @param value The color that should be used for the top bar buttons.
     */
    fun setTopBarButtonsColor(@ColorInt value: Int) {
        // A @ColorInt is packed ARGB, e.g. 0xFF0000FF.toInt() is opaque blue. An alpha of 0 makes
        // the color fully transparent.
        configurationMap[LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] = value
    }

    /**
     * Set background color for the top bar.
     * @param value The color that should be used as background.
     */
    fun setTopBarBackgroundColor(@ColorInt value: Int) {
        configurationMap[LicensePlateScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = value
    }

    /**
     * Set inactive (disabled) color for the top bar buttons.
     * @param value The color that should be used for inactive (disabled) buttons.
     */
    fun setTopBarButtonsInactiveColor(@ColorInt value: Int) {
        configurationMap[LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = value
    }

    /**
     * Set camera preview overlay color.
     * @param value The color for the overlay.
     */
    fun setCameraOverlayColor(@ColorInt value: Int) {
        configurationMap[LicensePlateScannerConfigurationParams.CAMERA_OVERLAY_COLOR.key] = value
    }

    /**
     * Sets the color of the finder frame lines.
     * @param value the color of the lines.
     */
    fun setFinderLineColor(@ColorInt value: Int) {
        configurationMap[LicensePlateScannerConfigurationParams.FINDER_LINE_COLOR.key] = value
    }

    /**
     * Sets the width of the finder frame lines.
     */
    fun setFinderLineWidth(value: Int) {
        // Stored as given; zero or negative widths are not rejected here.
        configurationMap[LicensePlateScannerConfigurationParams.FINDER_LINE_WIDTH.key] = value
    }

    /**
     * Text on the cancel-button which will cancel the LicensePlate scanning flow.
     */
    fun setCancelButtonTitle(value: String) {
        configurationMap[LicensePlateScannerConfigurationParams.CANCEL_BUTTON_TITLE.key] = value
    }

    /**
     * Used as confirmation dialog title when value from initial LicensePlate scan needs to be confirmed by user.
     */
    fun setConfirmationDialogTitle(value: String) {
        configurationMap[LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_TITLE.key] = value
    }

    /**
     * Used as confirmation dialog message when value from initial LicensePlate scan needs to be confirmed by user.
     */
    fun setConfirmationDialogMessage(value: String) {
        configurationMap[LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_MESSAGE.key] = value
    }

    /**
     * Text on the confirm button of the confirmation dialog.
     */
    fun setConfirmationDialogConfirmButtonTitle(value: String) {
        configurationMap[LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_CONFIRM_BUTTON_TITLE.key] = value
    }

    /**
     * Text on the retry button of the confirmation dialog.
     */
    fun setConfirmationDialogRetryButtonTitle(value: String) {
        configurationMap[LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_RETRY_BUTTON_TITLE.key] = value
    }

    /**
     * Accent color of the confirmation dialog.
     */
    fun setConfirmationDialogAccentColor(@ColorInt value: Int) {
        configurationMap[LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_ACCENT_COLOR.key] = value
    }

    /**
     * Enable filled button style inside confirmation dialog.
     * @param value if set to TRUE, confirm button will fill with the current accent color.
     */
    fun setConfirmationDialogConfirmButtonFilled(value: Boolean) {
        configurationMap[LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_CONFIRM_BUTTON_FILLED.key] = value
    }

    /**
     * Text color for the confirmation filled button inside confirmation dialog.
     */
    fun setConfirmationDialogConfirmButtonFilledTextColor(@ColorInt value: Int) {
        configurationMap[LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_CONFIRM_BUTTON_FILLED_TEXT_COLOR.key] = value
    }

    /**
     * Text explaining why camera is necessary to be granted to the app.
     */
    fun setEnableCameraExplanationText(value: String) {
        configurationMap[LicensePlateScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] = value
    }

    /**
     * Text on the button which will grant the camera access to the app.
     */
    fun setEnableCameraButtonTitle(value: String) {
        configurationMap[LicensePlateScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] = value
    }

    /**
     * Minimum number of frames to be scanned with equal recognition results,
     * before returning scanning call back to the end user.
     */
    fun setMinNumberOfRequiredFramesWithEqualRecognitionResult(numberOfFrames: Int) {
        // Not checked against the value from setMaximumNumberOfAccumulatedFrames, so a minimum of
        // 5 with a maximum of 3 is stored as is.
        configurationMap[LicensePlateScannerConfigurationParams.MIN_EQUAL_FRAMES_RESULTS_COUNT.key] =
            numberOfFrames
    }

    /**
     * Maximum number of frames to be accumulated and processed for the recognition,
     * once the scanning has started.
     */
    fun setMaximumNumberOfAccumulatedFrames(numberOfFrames: Int) {
        configurationMap[LicensePlateScannerConfigurationParams.MAXIMUM_NUMBER_OF_ACCUMULATED_FRAMES.key] =
            numberOfFrames
    }

    /**
     * Sets whether button texts are shown in ALL CAPS.
     */
    fun setUseButtonsAllCaps(useAllCaps: Boolean) {
        configurationMap[LicensePlateScannerConfigurationParams.USE_BUTTONS_ALL_CAPS.key] =
            useAllCaps
    }

    /**
     * Scan strategy to be applied by the LicensePlate Scanner.
     */
    fun setScanStrategy(value: LicensePlateScanStrategy) {
        configurationMap[LicensePlateScannerConfigurationParams.SCAN_STRATEGY.key] = value
    }

    /**
     * Sets Hint text displayed in the center of the finder area
     */
    fun setFinderTextHint(value: String) {
        configurationMap[LicensePlateScannerConfigurationParams.FINDER_TEXT_HINT.key] = value
    }

    /**
     * Sets HINT text color displayed in the center of the finder area
     */
    fun setFinderTextHintColor(@ColorInt value: Int) {
        configurationMap[LicensePlateScannerConfigurationParams.FINDER_TEXT_HINT_COLOR.key] = value
    }

    /**
     * Sets the significant shake delay.
     */
    fun setSignificantShakeDelay(delayInMs: Long) {
        // Stored as a Long, unlike the Int settings, so whoever reads this key must treat the
        // value as Long.
        configurationMap[LicensePlateScannerConfigurationParams.SIGNIFICANT_SHAKE_DELAY.key] = delayInMs
    }
}

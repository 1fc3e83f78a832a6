package io.gallero.sdk.ui.view.mrz.configuration

import androidx.annotation.ColorInt
import app.camera.CameraFacing
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.io.Serializable

/**
 * Collects scanner options in a map keyed by MRZScannerConfigurationParams keys. An option that
 * was never set has no entry at all.
 */
class MRZScannerConfiguration {

    /**
     * Every value must be Serializable, and the Int, Boolean, String and enum values passed by the
     * setters meet that. Calling a setter again replaces the earlier value for that key.
     */
    val mrzCameraConfiguration: MutableMap<String, Serializable> = hashMapOf()

    fun setCameraModule(cameraModule: CameraFacing) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.CAMERA_MODULE.key] = cameraModule
    }

    /**
     * Use [android.graphics.Color] values here.
     */
    fun setCameraOverlayColor(@ColorInt color: Int) {
        // A @ColorInt value is a packed ARGB int, so the alpha byte is stored along with the
        // colour.
        mrzCameraConfiguration[MRZScannerConfigurationParams.CAMERA_OVERLAY_COLOR.key] = color
    }

    /**
     * Set title of a "Cancel" button on SDK's UI screen.
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    /**
     * Set title of a "Enable Camera" button on SDK's UI screen if your app has no camera permission.
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] =
            enableCameraButtonTitle
    }

    /**
     * Set paragraph shown under the title on "Enable Camera" SDK's UI screen if your app has no camera permission.
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] =
            enableCameraExplanationText
    }

    /**
     * Set finder aspect ratio.
     */
    fun setFinderAspectRatio(finderAspectRatio: FinderAspectRatio) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_ASPECT_RATIO.key] = finderAspectRatio
    }

    fun setFinderLineColor(@ColorInt color: Int) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_LINE_COLOR.key] = color
    }

    /**
     * The width is stored exactly as given. Nothing here checks its range or sign.
     */
    fun setFinderLineWidth(width: Int) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_LINE_WIDTH.key] = width
    }

    /**
     * Set finder text hint.
     */
    fun setFinderTextHint(finderTextHint: String) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_TEXT_HINT.key] = finderTextHint
    }

    /**
     * Use [android.graphics.Color] values here.
     */
    fun setFinderTextHintColor(@ColorInt color: Int) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_TEXT_HINT_COLOR.key] = color
    }

    /**
     * Each setter only writes one map entry. Nothing is validated or applied until the map is read
     * elsewhere.
     */
    fun setFlashEnabled(flashEnabled: Boolean) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.FLASH_ENABLED.key] = flashEnabled
    }

    /**
     * Lock the orientation mode of the MRZ Scanner UI.
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    /**
     * Play a sound when a MRZ barcode document is recognized.
     */
    fun setSuccessBeepEnabled(successBeepEnabled: Boolean) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.SUCCESS_BEEP_ENABLED.key] = successBeepEnabled
    }

    /**
     * Use [android.graphics.Color] values here.
     */
    fun setTopBarBackgroundColor(@ColorInt color: Int) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = color
    }

    /**
     * Use [android.graphics.Color] values here.
     */
    fun setTopBarButtonsColor(@ColorInt color: Int) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] = color
    }

    /**
     * Display top bar buttons titles in upper case
     */
    fun setUseButtonsAllCaps(enabled: Boolean) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.USE_BUTTONS_ALL_CAPS.key] = enabled
    }

}

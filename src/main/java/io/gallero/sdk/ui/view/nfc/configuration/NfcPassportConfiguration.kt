/*
 * Collects scanner options through setters. Each setter stores one value in a single map, under
 * the string key of its NfcPassportConfigurationParams constant.
 * NfcPassportScannerActivity.newIntent reads that map through getNfcPassportConfiguration and
 * copies it into the launch Intent. Setting the same option twice keeps only the last value, and
 * options that are never set are simply absent. Every value must be Serializable, so Int and
 * Boolean arguments are stored boxed.
 */
package io.gallero.sdk.ui.view.nfc.configuration

import app.camera.CameraFacing
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.nfc.PassportPhotoSaveCallback
import io.gallero.sdk.ui.view.nfc.configuration.NfcPassportConfigurationParams.*
import java.io.Serializable

class NfcPassportConfiguration {

    /**
     * This is a HashMap, so iteration order is undefined. Order does not matter here because each
     * key appears only once in the Bundle it is copied into.
     */
    private val nfcPassportConfiguration: MutableMap<String, Serializable> = hashMapOf()

    fun setAuthenticationErrorTitle(title: String) {
        nfcPassportConfiguration[AUTH_ERROR_TITLE.key] = title
    }

    /**
     * The map's Serializable value type means CameraFacing must be Serializable to compile here;
     * the same holds for CameraOrientationMode.
     */
    fun setCameraModule(cameraModule: CameraFacing) {
        this.nfcPassportConfiguration[CAMERA_MODULE.key] = cameraModule
    }

    fun setCameraOverlayColor(cameraOverlayColor: Int) {
        this.nfcPassportConfiguration[CAMERA_OVERLAY_COLOR.key] = cameraOverlayColor
    }

    fun setCancelButtonTitle(cancelButtonTitle: String) {
        this.nfcPassportConfiguration[CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    fun setChipDisabledErrorTitle(title: String) {
        this.nfcPassportConfiguration[CHIP_DISABLED_ERROR_TITLE.key] = title
    }

    fun setDownloadErrorTitle(title: String) {
        this.nfcPassportConfiguration[DOWNLOAD_ERROR_TITLE.key] = title
    }

    fun setDownloadingDataTitle(title: String) {
        this.nfcPassportConfiguration[DOWNLOADING_DATA_TITLE.key] = title
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        this.nfcPassportConfiguration[ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        this.nfcPassportConfiguration[ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    fun setFinderLineColor(finderLineColor: Int) {
        this.nfcPassportConfiguration[FINDER_LINE_COLOR.key] = finderLineColor
    }

    /**
     * Stored as given, with no range check, so zero or negative widths pass through unchanged.
     */
    fun setFinderLineWidth(finderLineWidth: Int) {
        this.nfcPassportConfiguration[FINDER_LINE_WIDTH.key] = finderLineWidth
    }

    fun setFinderTextHint(finderTextHint: String) {
        this.nfcPassportConfiguration[FINDER_TEXT_HINT.key] = finderTextHint
    }

    fun setFinderTextHintColor(finderTextHintColor: Int) {
        this.nfcPassportConfiguration[FINDER_TEXT_HINT_COLOR.key] = finderTextHintColor
    }

    fun setFlashEnabled(flashEnabled: Boolean) {
        this.nfcPassportConfiguration[FLASH_ENABLED.key] = flashEnabled
    }

    fun setHoldOverTheChipTitle(title: String) {
        this.nfcPassportConfiguration[HOLD_OVER_THE_CHIP_TITLE.key] = title
    }

    fun setNoChipErrorTitle(title: String) {
        nfcPassportConfiguration[NO_CHIP_ERROR_TITLE.key] = title
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        this.nfcPassportConfiguration[ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    /**
     * This stores the Class object, not an instance. The fragment passes
     * configHelper.getPassportPhotoSaveCallbackClass() on to NfcPassportModule.
     */
    fun setPassportPhotoSaveCallback(clazz: Class<out PassportPhotoSaveCallback>) {
        nfcPassportConfiguration[PASSPORT_PHOTO_SAVE_CALLBACK.key] = clazz
    }

    fun setProgressBarColor(progressBarColor: Int) {
        this.nfcPassportConfiguration[PROGRESS_BAR_COLOR.key] = progressBarColor
    }

    fun setRetryButtonTitle(title: String) {
        this.nfcPassportConfiguration[RETRY_BUTTON_TITLE.key] = title
    }

    fun setScanPassportTitle(title: String) {
        this.nfcPassportConfiguration[SCAN_PASSPORT_TITLE.key] = title
    }

    /**
     * Stored as a boxed Boolean. Leaving it unset means no entry exists, which is not the same as
     * storing false.
     */
    fun setShouldSavePhotoImageInStorage(shouldSavePhotoImageInStorage: Boolean) {
        this.nfcPassportConfiguration[SHOULD_SAVE_PHOTO_IMAGE_IN_STORAGE.key] = shouldSavePhotoImageInStorage
    }

    fun setSuccessBeepEnabled(successBeepEnabled: Boolean) {
        this.nfcPassportConfiguration[SUCCESS_BEEP_ENABLED.key] = successBeepEnabled
    }

    fun setTopBarBackgroundColor(topBarBackgroundColor: Int) {
        this.nfcPassportConfiguration[TOP_BAR_BACKGROUND_COLOR.key] = topBarBackgroundColor
    }

    fun setTopBarButtonsColor(topBarButtonsColor: Int) {
        this.nfcPassportConfiguration[TOP_BAR_BUTTONS_COLOR.key] = topBarButtonsColor
    }

    fun setTopBarButtonsInactiveColor(topBarButtonsInactiveColor: Int) {
        this.nfcPassportConfiguration[TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = topBarButtonsInactiveColor
    }

    fun setUseButtonsAllCaps(useButtonsAllCaps: Boolean) {
        this.nfcPassportConfiguration[USE_BUTTONS_ALL_CAPS.key] = useButtonsAllCaps
    }

    /**
     * This returns the live map, not a copy. Changes made after newIntent do not reach an Intent
     * already built, because newIntent copies the entries into a new Bundle.
     */
    fun getNfcPassportConfiguration(): MutableMap<String, Serializable> {
        return nfcPassportConfiguration
    }
}

/*
 * Gathers health insurance card scanner settings into one string-keyed map of serializable values,
 * so the whole set can be handed on as a single object. Each setter writes exactly one entry under
 * the key of the matching HealthInsuranceCardScannerConfigurationParams constant, and setting the
 * same option twice keeps only the last value. Options never set have no entry at all. The setters
 * need no call order and do no checks on the values.
 */
package io.gallero.sdk.ui.view.hic.configuration

import app.camera.CameraFacing
import io.gallero.hicscanner.HealthInsuranceCardValidationType
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfigurationParams.*
import java.io.Serializable
import java.util.HashMap

/**
 * Configuration values for the health insurance card scanner, keyed by [HealthInsuranceCardScannerConfigurationParams].
 */
class HealthInsuranceCardScannerConfiguration {
    /**
     * Public and mutable, so callers can read entries by key string or write them directly without
     * going through the setters. Values must be Serializable, which Boolean, Int and String
     * satisfy.
     */
    val hicCameraConfiguration: MutableMap<String, Serializable> = HashMap()

    /**
     * Set *true* to enable flash mode.
     */
    fun setFlashEnabled(flashEnabled: Boolean) {
        hicCameraConfiguration[FLASH_ENABLED.key] = flashEnabled
    }

    fun setValidationType(validationType: HealthInsuranceCardValidationType) {
        hicCameraConfiguration[VALIDATION_TYPE.key] = validationType
    }

    /**
     * Storing the mode here compiles only because CameraOrientationMode is Serializable, and the
     * same holds for the validation type and the camera module.
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        hicCameraConfiguration[ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    fun setCameraModule(cameraModule: CameraFacing) {
        hicCameraConfiguration[CAMERA_MODULE.key] = cameraModule
    }

    /**
     * Colors are stored as the raw Int passed in, with no conversion.
     */
    fun setTopBarBackgroundColor(topBarBackgroundColor: Int) {
        hicCameraConfiguration[TOP_BAR_BACKGROUND_COLOR.key] = topBarBackgroundColor
    }

    fun setTopBarButtonsColor(topBarButtonsColor: Int) {
        hicCameraConfiguration[TOP_BAR_BUTTONS_COLOR.key] = topBarButtonsColor
    }

    fun setCameraOverlayColor(cameraOverlayColor: Int) {
        hicCameraConfiguration[CAMERA_OVERLAY_COLOR.key] = cameraOverlayColor
    }

    /**
     * The width is kept as given, with no range check and no unit conversion.
     */
    fun setFinderLineWidth(finderLineWidth: Int) {
        hicCameraConfiguration[FINDER_LINE_WIDTH.key] = finderLineWidth
    }

    fun setFinderLineColor(finderLineColor: Int) {
        hicCameraConfiguration[FINDER_LINE_COLOR.key] = finderLineColor
    }

    fun setFinderTextHintColor(finderTextHintColor: Int) {
        hicCameraConfiguration[FINDER_TEXT_HINT_COLOR.key] = finderTextHintColor
    }

    fun setCancelButtonTitle(cancelButtonTitle: String) {
        hicCameraConfiguration[CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    fun setFinderTextHint(finderTextHint: String) {
        hicCameraConfiguration[FINDER_TEXT_HINT.key] = finderTextHint
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        hicCameraConfiguration[ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        hicCameraConfiguration[ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    fun setDetectionStatusFailedDetectionText(detectionStatusFailedDetectionText: String) {
        hicCameraConfiguration[DETECTION_STATUS_FAILED_DETECTION_TEXT.key] = detectionStatusFailedDetectionText
    }

    fun setDetectionStatusFailedValidationText(detectionStatusFailedValidationText: String) {
        hicCameraConfiguration[DETECTION_STATUS_FAILED_VALIDATION_TEXT.key] = detectionStatusFailedValidationText
    }

    fun setDetectionStatusSuccessText(detectionStatusSuccessText: String) {
        hicCameraConfiguration[DETECTION_STATUS_SUCCESS_TEXT.key] = detectionStatusSuccessText
    }

    fun setUseButtonsAllCaps(useButtonsAllCaps: Boolean) {
        hicCameraConfiguration[USE_BUTTONS_ALL_CAPS.key] = useButtonsAllCaps
    }
}

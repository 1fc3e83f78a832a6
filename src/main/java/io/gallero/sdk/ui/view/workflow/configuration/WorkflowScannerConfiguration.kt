/*
 * Collects camera-screen settings for a workflow scanner into one string-keyed map of Serializable
 * values. Each setter writes a single entry. Most take their key from
 * WorkflowScannerConfigurationParams, while setCameraModule takes its key from
 * DocumentScannerConfigurationParams. Calling a setter twice keeps only the last value, and an
 * option that was never set has no entry at all. The class never reads the map back, so whatever
 * consumes cameraConfiguration decides defaults and how each stored type is read. Setters can be
 * called in any order.
 */
package io.gallero.sdk.ui.view.workflow.configuration

import app.camera.CameraFacing
import app.camera.PreviewMode
import app.page.PageProcessor
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams.*
import java.io.Serializable
import java.util.HashMap

class WorkflowScannerConfiguration {

    /**
     * Callers can put or remove entries directly, bypassing the setters. Each value keeps the
     * boxed type of its setter's parameter, so a reader must cast to that exact type: the angle
     * score is a Double, the snapping sensitivity a Float and the focus delay a Long. A plain
     * HashMap has no locking, so setter calls from several threads need outside synchronization.
     */
    val cameraConfiguration: MutableMap<String, Serializable> = HashMap()

    // Camera configuration

    fun setAcceptedAngleScore(acceptedAngleScore: Double) {
        // No range check is applied here, unlike setImageScale, so any Double, including a
        // negative value or NaN, is stored as given.
        cameraConfiguration[ACCEPTED_ANGLE_SCORE.key] = acceptedAngleScore
    }

    fun setAcceptedSizeScore(acceptedSizeScore: Double) {
        cameraConfiguration[ACCEPTED_SIZE_SCORE.key] = acceptedSizeScore
    }

    fun setAutoSnappingSensitivity(autoSnappingSensitivity: Float) {
        cameraConfiguration[AUTO_SNAPPING_SENSITIVITY.key] = autoSnappingSensitivity
    }

    /**
     * Colors throughout this class are stored as the raw Int passed in, with no conversion or
     * validation.
     */
    fun setBottomBarBackgroundColor(color: Int) {
        cameraConfiguration[BOTTOM_BAR_BACKGROUND_COLOR.key] = color
    }

    fun setCameraBackgroundColor(color: Int) {
        cameraConfiguration[CAMERA_BACKGROUND_COLOR.key] = color
    }

    @Suppress("unused")
    fun setCameraModule(cameraModule: CameraFacing) {
        cameraConfiguration[DocumentScannerConfigurationParams.CAMERA_MODULE.key] = cameraModule
    }

    @Suppress("unused")
    fun setCameraPreviewMode(cameraPreviewMode: PreviewMode) {
        cameraConfiguration[CAMERA_PREVIEW_MODE.key] = cameraPreviewMode
    }

    /**
     * Text values are stored as given, without trimming or length checks.
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        cameraConfiguration[CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    @Suppress("unused")
    fun setCleanupOnCancel(enabled: Boolean) {
        cameraConfiguration[CLEANUP_ON_CANCEL.key] = enabled
    }

    /**
     * Negative delays are not rejected here.
     */
    fun setDelayAfterFocusCompleteMs(delayMs: Long) {
        cameraConfiguration[DELAY_AFTER_FOCUS_COMPLETE_MS.key] = delayMs
    }

    @Suppress("unused")
    fun setDocumentImageSizeLimit(width: Int, height: Int) {
        // Width and height are combined into one Size2 value under a single key rather than two
        // entries, which compiles only because Size2 is Serializable. Neither dimension is
        // checked, so zero or negative sizes are stored as given.
        cameraConfiguration[DOCUMENT_IMAGE_SIZE_LIMIT.key] = PageProcessor.Configuration.Size2(width, height)
    }

    @Suppress("unused")
    fun setDrawPolygonShadows(enabled: Boolean) {
        cameraConfiguration[POLYGON_DRAW_SHADOWS.key] = enabled
    }

    @Suppress("unused")
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        cameraConfiguration[ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    @Suppress("unused")
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        cameraConfiguration[ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    @Suppress("unused")
    fun setFinderBackgroundColor(color: Int) {
        cameraConfiguration[FINDER_BACKGROUND_COLOR.key] = color
    }

    @Suppress("unused")
    fun setFinderLineColor(color: Int) {
        cameraConfiguration[FINDER_LINE_COLOR.key] = color
    }

    /**
     * Storing false creates an explicit entry, which differs from never calling the setter, since
     * that leaves no entry.
     */
    fun setFlashButtonHidden(hidden: Boolean) {
        cameraConfiguration[FLASH_BUTTON_HIDDEN.key] = hidden
    }

    fun setFlashEnabled(enabled: Boolean) {
        cameraConfiguration[FLASH_ENABLED.key] = enabled
    }

    fun setHintBackgroundColor(color: Int) {
        cameraConfiguration[HINT_BACKGROUND_COLOR.key] = color
    }

    fun setHintCornerRadius(radius: Int) {
        cameraConfiguration[HINT_CORNER_RADIUS.key] = radius
    }

    fun setIgnoreBadAspectRatio(ignore: Boolean) {
        cameraConfiguration[IGNORE_BAD_ASPECT_RATIO.key] = ignore
    }

    @Suppress("unused")
    fun setImageScale(imageScale: Float) {
        // Clamps the value into 0..1 before storing it. maxOf raises anything below 0 to 0, then
        // minOf lowers anything above 1 to 1, so 1.5f becomes 1.0f, -0.2f becomes 0f and 0.75f is
        // unchanged. NaN passes through both calls and is stored as NaN.
        cameraConfiguration[IMAGE_SCALE.key] = minOf(maxOf(0f, imageScale), 1.0f)
    }

    @Suppress("unused")
    fun setMessageTextColor(color: Int) {
        cameraConfiguration[MESSAGE_TEXT_COLOR.key] = color
    }

    @Suppress("unused")
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        // The enum value itself is stored, so CameraOrientationMode, like CameraFacing and
        // PreviewMode above, must be Serializable for the assignment to compile.
        cameraConfiguration[ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    /**
     * Of these three setters, the color one writes under POLYGON_PROGRESS_COLOR, whose key string
     * is polygonProgressLineColor.
     */
    @Suppress("unused")
    fun setPolygonDraraRoProgressColor(color: Int) {
        cameraConfiguration[POLYGON_PROGRESS_COLOR.key] = color
    }

    @Suppress("unused")
    fun setPolygonDraraRoProgressEnabled(enabled: Boolean) {
        cameraConfiguration[POLYGON_PROGRESS_ENABLED.key] = enabled
    }

    @Suppress("unused")
    fun setPolygonDraraRoProgressLineWidth(lineWidth: Int) {
        cameraConfiguration[POLYGON_PROGRESS_LINE_WIDTH.key] = lineWidth
    }

    @Suppress("unused")
    fun setPolygonBackgroundColor(color: Int) {
        cameraConfiguration[POLYGON_BACKGROUND_COLOR.key] = color
    }

    @Suppress("unused")
    fun setPolygonBackgroundColorOK(color: Int) {
        cameraConfiguration[POLYGON_BACKGROUND_COLOR_OK.key] = color
    }

    fun setPolygonColor(color: Int) {
        cameraConfiguration[POLYGON_COLOR.key] = color
    }

    fun setPolygonColorOK(color: Int) {
        cameraConfiguration[POLYGON_COLOR_OK.key] = color
    }

    fun setPolygonCornerRadius(radius: Int) {
        cameraConfiguration[POLYGON_CORNER_RADIUS.key] = radius
    }

    fun setPolygonLineWidth(lineWidth: Int) {
        cameraConfiguration[POLYGON_LINE_WIDTH.key] = lineWidth
    }

    fun setShutterButtonAutoInnerColor(color: Int) {
        cameraConfiguration[SHUTTER_BUTTON_AUTO_INNER_COLOR.key] = color
    }

    fun setShutterButtonAutoOuterColor(color: Int) {
        cameraConfiguration[SHUTTER_BUTTON_AUTO_OUTER_COLOR.key] = color
    }

    fun setShutterButtonManualInnerColor(color: Int) {
        cameraConfiguration[SHUTTER_BUTTON_MANUAL_INNER_COLOR.key] = color
    }

    fun setShutterButtonManualOuterColor(color: Int) {
        cameraConfiguration[SHUTTER_BUTTON_MANUAL_OUTER_COLOR.key] = color
    }

    @Suppress("unused")
    fun setShutterSoundEnabled(enabled: Boolean) {
        cameraConfiguration[SHUTTER_SOUND_ENABLED.key] = enabled
    }

    fun setSuccessBeepEnabled(enabled: Boolean) {
        cameraConfiguration[SUCCESS_BEEP_ENABLED.key] = enabled
    }

    @Suppress("unused")
    fun setTextHintBadAngles(textBadAngles: String) {
        cameraConfiguration[TEXT_HINT_BAD_ANGLES.key] = textBadAngles
    }

    @Suppress("unused")
    fun setTextHintBadAspectRatio(textHintBadAspectRatio: String) {
        cameraConfiguration[TEXT_HINT_BAD_ASPECT_RATIO.key] = textHintBadAspectRatio
    }

    @Suppress("unused")
    fun setTextHintNothingDetected(textHintNothingDetected: String) {
        cameraConfiguration[TEXT_HINT_NOTHING_DETECTED.key] = textHintNothingDetected
    }

    fun setTextHintOK(textHintDontMove: String) {
        cameraConfiguration[TEXT_HINT_OK.key] = textHintDontMove
    }

    @Suppress("unused")
    fun setTextHintOffCenter(textHintOffCenter: String) {
        cameraConfiguration[TEXT_HINT_OFF_CENTER.key] = textHintOffCenter
    }

    @Suppress("unused")
    fun setTextHintTooDark(textHintTooDark: String) {
        cameraConfiguration[TEXT_HINT_TOO_DARK.key] = textHintTooDark
    }

    @Suppress("unused")
    fun setTextHintTooNoisy(textHintTooNoisy: String) {
        cameraConfiguration[TEXT_HINT_TOO_NOISY.key] = textHintTooNoisy
    }

    @Suppress("unused")
    fun setTextHintTooSmall(textHintTooSmall: String) {
        cameraConfiguration[TEXT_HINT_TOO_SMALL.key] = textHintTooSmall
    }

    fun setTitleTextColor(color: Int) {
        cameraConfiguration[TITLE_TEXT_COLOR.key] = color
    }

    fun setTopBarBackgroundColor(color: Int) {
        cameraConfiguration[TOP_BAR_BACKGROUND_COLOR.key] = color
    }

    @Suppress("unused")
    fun setTopBarButtonsActiveColor(color: Int) {
        cameraConfiguration[TOP_BAR_BUTTONS_ACTIVE_COLOR.key] = color
    }

    @Suppress("unused")
    fun setTopBarButtonsInactiveColor(color: Int) {
        cameraConfiguration[TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = color
    }

    fun setUseButtonsAllCaps(enabled: Boolean) {
        cameraConfiguration[USE_BUTTONS_ALL_CAPS.key] = enabled
    }

    fun setUserGuidanceBackgroundColor(color: Int) {
        cameraConfiguration[USER_GUIDANCE_BACKGROUND_COLOR.key] = color
    }

    fun setUserGuidanceTextColor(color: Int) {
        cameraConfiguration[USER_GUIDANCE_TEXT_COLOR.key] = color
    }

}

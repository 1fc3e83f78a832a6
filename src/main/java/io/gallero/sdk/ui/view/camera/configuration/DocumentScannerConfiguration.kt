/*
 * Gathers the settings for the embedded camera layout into one map keyed by strings. Each setter
 * stores a single value under the key of one DocumentScannerConfigurationParams entry, and
 * getCameraConfiguration returns that map to the code that reads it. Setters can be called in any
 * order and any number of times. A later call for the same key replaces the earlier value. A
 * setting that was never called has no entry at all, so whoever reads the map must supply its own
 * default. Values are held as Serializable, so the map mixes Boolean, Int, Float, Double, Long,
 * String and object values, and the reader must cast each one by key.
 */
package io.gallero.sdk.ui.view.camera.configuration

import app.camera.CameraFacing
import app.camera.PreviewMode
import app.page.PageProcessor
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.io.Serializable
import kotlin.math.max
import kotlin.math.min

/**
 * Class to configure the embedded camera layout.
 */
class DocumentScannerConfiguration {

    /**
     * This is the only state in the class. Since it is a HashMap, iterating over it does not
     * follow the order in which setters were called, and setting one key twice leaves one entry.
     */
    private val cameraConfigurationMap = HashMap<String, Serializable>()

    /**
     * @return a Map of configured properties for embedded camera layout
     */
    fun getCameraConfiguration(): Map<String, Serializable> {
        // This returns the live map itself, not a snapshot, only typed as read-only. Setter calls
        // made after this returns still show up in a map that was already handed out.
        return cameraConfigurationMap
    }

    /**
     * The score is stored as a Double with no range check. The value under this key and the size
     * score are the only Double entries, while sensitivity and scale are Float, so a reader has to
     * cast each to its own type.
     */
    fun setAcceptedAngleScore(acceptedAngleScore: Double) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.ACCEPTED_ANGLE_SCORE.key] = acceptedAngleScore
    }

    fun setAcceptedSizeScore(acceptedSizeScore: Double) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.ACCEPTED_SIZE_SCORE.key] = acceptedSizeScore
    }

    /**
     * The map keeps a reference to the given object. Changes made to that object after this call
     * are seen by anyone reading the map.
     */
    fun setAccessibilityConfiguration(accessibilityConfiguration: DocumentScannerAccessibilityConfiguration) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.ACCESSIBILITY_CONFIGURATION.key] = accessibilityConfiguration
    }

    fun setAutoSnappingButtonHidden(autoSnappingButtonHidden: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.AUTO_SNAPPING_BUTTON_HIDDEN.key] = autoSnappingButtonHidden
    }

    /**
     * Title and hint strings are stored exactly as passed. An empty string still creates an entry,
     * so it is not the same as leaving the setting unset.
     */
    fun setAutoSnappingButtonTitle(autoSnappingButtonTitle: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.AUTO_SNAPPING_BUTTON_TITLE.key] = autoSnappingButtonTitle
    }

    fun setAutoSnappingEnabled(autoSnappingEnabled: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.AUTO_SNAPPING_ENABLED.key] = autoSnappingEnabled
    }

    /**
     * The sensitivity is stored as a Float with no clamping, unlike imageScale. For example, 2.5F
     * is kept as 2.5F.
     */
    fun setAutoSnappingSensitivity(autoSnappingSensitivity: Float) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.AUTO_SNAPPING_SENSITIVITY.key] = autoSnappingSensitivity
    }

    /**
     * All color setters store the given Int unchanged under their own key. No color is derived
     * from another, so each bar, button and polygon color must be set separately.
     */
    fun setBottomBarBackgroundColor(bottomBarBackgroundColor: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR.key] = bottomBarBackgroundColor
    }

    fun setBottomBarButtonsColor(bottomBarButtonsColor: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.BOTTOM_BAR_BUTTONS_COLOR.key] = bottomBarButtonsColor
    }

    fun setCameraBackgroundColor(cameraBackgroundColor: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.CAMERA_BACKGROUND_COLOR.key] = cameraBackgroundColor
    }

    fun setCameraModule(cameraModule: CameraFacing) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.CAMERA_MODULE.key] = cameraModule
    }

    fun setCameraPreviewMode(cameraPreviewMode: PreviewMode) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.CAMERA_PREVIEW_MODE.key] = cameraPreviewMode
    }

    fun setCancelButtonTitle(cancelButtonTitle: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    /**
     * The delay is stored as a Long. A reader that casts this entry to Int fails, even when the
     * value is small, such as 500.
     */
    fun setDelayAfterFocusCompleteMs(delayAfterFocusCompleteMs: Long) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.DELAY_AFTER_FOCUS_COMPLETE_MS.key] = delayAfterFocusCompleteMs
    }

    /**
     * Width and height are wrapped in one Size2 under a single key. Both are therefore always
     * replaced together, and calling (2000, 3000) after (1000, 1500) leaves only the second pair.
     */
    fun setDocumentImageSizeLimit(width: Int, height: Int) {
        // No bounds check is made, so zero or negative sizes are stored as given.
        cameraConfigurationMap[DocumentScannerConfigurationParams.DOCUMENT_IMAGE_SIZE_LIMIT.key] = PageProcessor.Configuration.Size2(width, height)
    }

    /**
     * The setter name and the key differ in word order. This value goes under
     * POLYGON_DRAW_SHADOWS.
     */
    fun setDrawPolygonShadows(drawPolygonShadows: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_DRAW_SHADOWS.key] = drawPolygonShadows
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    fun setFlashButtonHidden(flashButtonHidden: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.FLASH_BUTTON_HIDDEN.key] = flashButtonHidden
    }

    fun setFlashButtonTitle(flashButtonTitle: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.FLASH_BUTTON_TITLE.key] = flashButtonTitle
    }

    fun setFlashEnabled(flashEnabled: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.FLASH_ENABLED.key] = flashEnabled
    }

    fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.IGNORE_BAD_ASPECT_RATIO.key] = ignoreBadAspectRatio
    }

    fun setImageFilterType(imageFilterType: ImageFilterType) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.IMAGE_FILTER_TYPE.key] = imageFilterType
    }

    /**
     * Worked values: 1.5F becomes min(max(0, 1.5), 1) = 1F, -0.2F becomes 0F, and 0.5F is kept as
     * it is. With kotlin.math, a NaN input passes through both calls and is stored as NaN.
     */
    fun setImageScale(imageScale: Float) {
        // Scale is clamped to the range [0, 1]
        cameraConfigurationMap[DocumentScannerConfigurationParams.IMAGE_SCALE.key] = min(max(0F, imageScale), 1F)
    }

    /**
     * The count is stored without a check, so zero or a negative number is kept as given. Whether
     * it is used at all, given multiPageEnabled, is decided by the reader of the map.
     */
    fun setMaxNumberOfPages(maxNumberOfPages: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.MAX_NUMBER_OF_PAGES.key] = maxNumberOfPages
    }

    /**
     * The key string for this entry, like several title, hint and hidden keys, starts with a
     * capital letter while most others do not. Readers should look values up through the enum's
     * key property rather than a typed string.
     */
    fun setMultiPageButtonHidden(multiPageButtonHidden: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.MULTI_PAGE_BUTTON_HIDDEN.key] = multiPageButtonHidden
    }

    fun setMultiPageButtonTitle(multiPageButtonTitle: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.MULTI_PAGE_BUTTON_TITLE.key] = multiPageButtonTitle
    }

    fun setMultiPageEnabled(multiPageEnabled: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.MULTI_PAGE_ENABLED.key] = multiPageEnabled
    }

    /**
     * The parameter type is CameraOrientationMode, but the value is stored under
     * ORIENTATION_LOCK_MODE.
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    fun setPageCounterButtonTitle(pageCounterButtonTitle: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.PAGE_COUNTER_BUTTON_TITLE.key] = pageCounterButtonTitle
    }

    /**
     * This and the next two setters fill the three auto snapping progress keys. This one uses
     * POLYGON_PROGRESS_COLOR, whose key string is polygonProgressLineColor rather than a name
     * matching this setter.
     */
    fun setPolygonDraraRoProgressColor(polygonDraraRoProgressColor: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_PROGRESS_COLOR.key] = polygonDraraRoProgressColor
    }

    fun setPolygonDraraRoProgressEnabled(polygonDraraRoProgressEnabled: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_PROGRESS_ENABLED.key] = polygonDraraRoProgressEnabled
    }

    /**
     * The width is stored as an Int with no check. It is kept apart from POLYGON_LINE_WIDTH, so
     * setting one does not change the other.
     */
    fun setPolygonDraraRoProgressLineWidth(polygonDraraRoProgressLineWidth: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_PROGRESS_LINE_WIDTH.key] = polygonDraraRoProgressLineWidth
    }

    fun setPolygonBackgroundColor(polygonBackgroundColor: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_BACKGROUND_COLOR.key] = polygonBackgroundColor
    }

    /**
     * The OK-state colors use their own keys, separate from the plain polygon colors. Setting only
     * the plain color leaves the OK-state color unset.
     */
    fun setPolygonBackgroundColorOK(polygonBackgroundColorOK: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_BACKGROUND_COLOR_OK.key] = polygonBackgroundColorOK
    }

    fun setPolygonColor(polygonColor: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_COLOR.key] = polygonColor
    }

    fun setPolygonColorOK(polygonColorOK: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_COLOR_OK.key] = polygonColorOK
    }

    fun setPolygonCornerRadius(polygonCornerRadius: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_CORNER_RADIUS.key] = polygonCornerRadius
    }

    fun setPolygonLineWidth(polygonLineWidth: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_LINE_WIDTH.key] = polygonLineWidth
    }

    /**
     * The auto and manual shutter buttons each have an inner and an outer color under four
     * separate keys. Setting one pair leaves the other pair unset.
     */
    fun setShutterButtonAutoInnerColor(shutterButtonAutoInnerColor: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.SHUTTER_BUTTON_AUTO_INNER_COLOR.key] = shutterButtonAutoInnerColor
    }

    fun setShutterButtonAutoOuterColor(shutterButtonAutoOuterColor: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.SHUTTER_BUTTON_AUTO_OUTER_COLOR.key] = shutterButtonAutoOuterColor
    }

    /**
     * This hides only the shutter button. The flash, multi page and auto snapping buttons have
     * their own hidden flags.
     */
    fun setShutterButtonHidden(shutterButtonHidden: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.SHUTTER_BUTTON_HIDDEN.key] = shutterButtonHidden
    }

    fun setShutterButtonManualInnerColor(shutterButtonManualInnerColor: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_INNER_COLOR.key] = shutterButtonManualInnerColor
    }

    fun setShutterButtonManualOuterColor(shutterButtonManualOuterColor: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_OUTER_COLOR.key] = shutterButtonManualOuterColor
    }

    fun setShutterSoundEnabled(shutterSoundEnabled: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.SHUTTER_SOUND_ENABLED.key] = shutterSoundEnabled
    }

    fun setTextHintBadAngles(textBadAngles: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TEXT_HINT_BAD_ANGLES.key] = textBadAngles
    }

    fun setTextHintBadAspectRatio(textHintBadAspectRatio: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TEXT_HINT_BAD_ASPECT_RATIO.key] = textHintBadAspectRatio
    }

    fun setTextHintNothingDetected(textHintNothingDetected: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TEXT_HINT_NOTHING_DETECTED.key] = textHintNothingDetected
    }

    /**
     * The parameter is named textHintDontMove, but the value is stored under TEXT_HINT_OK, whose
     * key string is TextHintOk.
     */
    fun setTextHintOK(textHintDontMove: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TEXT_HINT_OK.key] = textHintDontMove
    }

    fun setTextHintTooDark(textHintTooDark: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TEXT_HINT_TOO_DARK.key] = textHintTooDark
    }

    fun setTextHintTooNoisy(textHintTooNoisy: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TEXT_HINT_TOO_NOISY.key] = textHintTooNoisy
    }

    fun setTextHintTooSmall(textHintTooSmall: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TEXT_HINT_TOO_SMALL.key] = textHintTooSmall
    }

    fun setTopBarBackgroundColor(topBarBackgroundColor: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = topBarBackgroundColor
    }

    /**
     * Active and inactive top bar button colors go under separate keys. Each stays unset until its
     * own setter is called.
     */
    fun setTopBarButtonsActiveColor(topBarButtonsActiveColor: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key] = topBarButtonsActiveColor
    }

    fun setTopBarButtonsInactiveColor(topBarButtonsInactiveColor: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = topBarButtonsInactiveColor
    }

    /**
     * A Boolean flag stored as given. Like every other entry, its absence means not set rather
     * than false.
     */
    fun setUseButtonsAllCaps(useButtonsAllCaps: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.USE_BUTTONS_ALL_CAPS.key] = useButtonsAllCaps
    }

    fun setUserGuidanceBackgroundColor(userGuidanceBackgroundColor: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.USER_GUIDANCE_BACKGROUND_COLOR.key] = userGuidanceBackgroundColor
    }

    /**
     * This is the last setter. Like every setter in the class, it adds or replaces exactly one
     * entry and returns nothing, so calls cannot be chained.
     */
    fun setUserGuidanceTextColor(userGuidanceTextColor: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.USER_GUIDANCE_TEXT_COLOR.key] = userGuidanceTextColor
    }
}

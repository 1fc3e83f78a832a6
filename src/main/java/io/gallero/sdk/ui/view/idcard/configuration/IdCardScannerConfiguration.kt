package io.gallero.sdk.ui.view.idcard.configuration

import app.camera.CameraFacing
import idcard.IdScanResult2 as IdScanResult
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.io.Serializable

/**
 * Camera configuration.
 */
class IdCardScannerConfiguration()  {

    /**
     * Backing store for every setter, keyed by the key strings of
     * IdCardScannerConfigurationParams. Only keys whose setter has been called are present.
     * Calling a setter again replaces the earlier value, so the last call wins. Values must be
     * Serializable, which is why every setter takes a boxed primitive, a String, or a Serializable
     * type. No setter checks its argument, so empty strings, zero widths or negative factors are
     * stored as given.
     */
    private val configuration = HashMap<String, Serializable>()

    /**
     * Returns the same HashMap instance under a read-only Map type, not a copy. Setters called
     * after this is read still show through the returned reference. Readers look values up by the
     * enum key strings and must handle keys that were never set.
     */
    val idCardCameraConfiguration: Map<String, Serializable>
        get() = configuration

    /**
     * Whether the flash is enabled.
     */
    fun setFlashEnabled(enabled: Boolean) {
        // The Boolean is boxed to java.lang.Boolean, which is Serializable, so it fits the map's
        // value type.
        configuration.put(IdCardScannerConfigurationParams.FLASH_ENABLED.key, enabled)
    }

    /**
     * Sets camera module.
     * @see CameraFacing
     */
    fun setCameraModule(cameraModule: CameraFacing) {
        // This put compiles only because CameraFacing is Serializable. If that type stopped being
        // Serializable, this setter would no longer compile.
        configuration.put(IdCardScannerConfigurationParams.CAMERA_MODULE.key, cameraModule)
    }

    /**
     * Sets desired orientation lock mode.
     * @see CameraOrientationMode
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        // Same requirement as the camera module: CameraOrientationMode must stay Serializable to
        // be stored here.
        configuration.put(IdCardScannerConfigurationParams.ORIENTATION_LOCK_MODE.key, cameraOrientationMode)
    }

    /**
     * The color of the top bar items.
     */
    fun setTopBarButtonsColor(color: Int) {
        // The Int is stored exactly as passed, with no conversion or alpha handling. The reader of
        // the map decides how it is interpreted, and the other color setters behave the same way.
        configuration.put(IdCardScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key, color)
    }

    /**
     * The background color of the top bar.
     */
    fun setTopBarBackgroundColor(color: Int) {
        configuration.put(IdCardScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key, color)
    }

    /**
     * The color of the inactive top bar items.
     */
    fun setTopBarButtonsInactiveColor(color: Int) {
        configuration.put(IdCardScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key, color)
    }

    /**
     * The camera's surrounding color
     */
    fun setCameraOverlayColor(color: Int) {
        configuration.put(IdCardScannerConfigurationParams.CAMERA_OVERLAY_COLOR.key, color)
    }

    /**
     * The finder line color.
     */
    fun setFinderLineColor(color: Int) {
        configuration.put(IdCardScannerConfigurationParams.FINDER_LINE_COLOR.key, color)
    }

    /**
     * The finder line width.
     */
    fun setFinderLineWidth(width: Int) {
        // Stored as an Int with no range check, so zero or negative widths pass through unchanged.
        // The unit is whatever the reader of the map assumes.
        configuration.put(IdCardScannerConfigurationParams.FINDER_LINE_WIDTH.key, width)
    }

    /**
     * The color of the fields count text.
     */
    fun setFieldsCountTextColor(color: Int) {
        configuration.put(IdCardScannerConfigurationParams.FIELDS_COUNT_TEXT_COLOR.key, color)
    }

    /**
     * The color of the high confidence text.
     */
    fun setFieldConfidenceHighColor(color: Int) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_CONFIDENCE_HIGH_COLOR.key, color)
    }

    /**
     * The color of the moderate confidence text.
     */
    fun setFieldConfidenceModerateColor(color: Int) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_CONFIDENCE_MODERATE_COLOR.key, color)
    }

    /**
     * The color of the low confidence text.
     */
    fun setFieldConfidenceLowColor(color: Int) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_CONFIDENCE_LOW_COLOR.key, color)
    }

    /**
     * The color of the confidence value text.
     */
    fun setFieldConfidenceTextColor(color: Int) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_CONFIDENCE_TEXT_COLOR.key, color)
    }

    /**
     * The color of the tip text.
     */
    fun setTipTextColor(color: Int) {
        configuration.put(IdCardScannerConfigurationParams.TIP_TEXT_COLOR.key, color)
    }

    /**
     * The background color of the tip text.
     */
    fun setTipBackgroundColor(color: Int) {
        configuration.put(IdCardScannerConfigurationParams.TIP_BACKGROUND_COLOR.key, color)
    }

    /**
     * Details background color.
     */
    fun setDetailsBackgroundColor(color: Int) {
        configuration.put(IdCardScannerConfigurationParams.DETAILS_BACKGROUND_COLOR.key, color)
    }

    /**
     * Details primary color.
     */
    fun setDetailsPrimaryColor(color: Int) {
        configuration.put(IdCardScannerConfigurationParams.DETAILS_PRIMARY_COLOR.key, color)
    }

    /**
     * The color of the details action buttons.
     */
    fun setDetailsActionColor(color: Int) {
        configuration.put(IdCardScannerConfigurationParams.DETAILS_ACTION_COLOR.key, color)
    }

    /**
     * Text for the Cancel button.
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        // Like every text setter, this stores the String as given. An empty string is stored as a
        // value, which is not the same as leaving the key unset.
        configuration.put(IdCardScannerConfigurationParams.CANCEL_BUTTON_TITLE.key, cancelButtonTitle)
    }

    /**
     * Text for the Clear button.
     */
    fun setClearButtonTitle(clearButtonTitle: String) {
        configuration.put(IdCardScannerConfigurationParams.CLEAR_BUTTON_TITLE.key, clearButtonTitle)
    }

    /**
     * Text for the Submit button.
     */
    fun setSubmitButtonTitle(submitButtonTitle: String) {
        configuration.put(IdCardScannerConfigurationParams.SUBMIT_BUTTON_TITLE.key, submitButtonTitle)
    }

    /**
     * Text for the details fields count label.
     */
    fun setFieldsCountText(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELDS_COUNT_TEXT.key, text)
    }

    /**
     * Text for the details fields confidence label.
     */
    fun setConfidenceValue(text: String) {
        configuration.put(IdCardScannerConfigurationParams.CONFIDENCE_VALUE.key, text)
    }

    /**
     * Text for the scan back side action button.
     */
    fun setScanBackSideTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.SCAN_BACK_SIDE_TITLE.key, text)
    }

    /**
     * Text for the scan front side action button.
     */
    fun setScanFrontSideTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.SCAN_FRONT_SIDE_TITLE.key, text)
    }

    /**
     * Message displayed by the scanner when the scan was started.
     */
    fun setStartScanningTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.START_SCANNING_TITLE.key, text)
    }

    /**
     * Message displayed by the scanner when finished with the document.
     */
    fun setScannedEverythingTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.SCANNED_EVERYTHING_TITLE.key, text)
    }

    /**
     * Camera permission explanation text.
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        configuration.put(IdCardScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key, enableCameraExplanationText)
    }

    /**
     * Camera permission button title.
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        configuration.put(IdCardScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key, enableCameraButtonTitle)
    }

    /**
     * Title text for the image section in the details screen.
     */
    fun setImageTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.IMAGE_TITLE.key, text)
    }

    /**
     * No data placeholder for the details screen.
     */
    fun setNoDataTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.NO_DATA_TITLE.key, text)
    }

    /**
     * Field title for the issue date.
     */
    fun setFieldIssueDateTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_ISSUE_DATE_TITLE.key, text)
    }

    /**
     * Field title for the height.
     */
    fun setFieldHeightTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_HEIGHT_TITLE.key, text)
    }

    /**
     * Field title for the eye color.
     */
    fun setFieldEyeColorTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_EYE_COLOR_TITLE.key, text)
    }

    /**
     * Field title for the PIN.
     */
    fun setFieldPINTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_PIN_TITLE.key, text)
    }

    /**
     * Field title for the expiry date.
     */
    fun setFieldExpiryDateTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_EXPIRY_DATE_TITLE.key, text)
    }

    /**
     * Field title for the birth place.
     */
    fun setFieldBirthPlaceTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_BIRTH_PLACE_TITLE.key, text)
    }

    /**
     * Field title for the nationality.
     */
    fun setFieldNationalityTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_NATIONALITY_TITLE.key, text)
    }

    /**
     * Field title for the birth date.
     */
    fun setFieldBirthDateTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_BIRTH_DATE_TITLE.key, text)
    }

    /**
     * Field title for the maiden name.
     */
    fun setFieldMaidenNameTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_MAIDEN_NAME_TITLE.key, text)
    }

    /**
     * Field title for the given names.
     */
    fun setFieldGivenNamesTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_GIVEN_NAMES_TITLE.key, text)
    }

    /**
     * Field title for the surname.
     */
    fun setFieldSurnameTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_SURNAME_TITLE.key, text)
    }

    /**
     * Field title for the ID number.
     */
    fun setFieldIDTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_ID_TITLE.key, text)
    }

    /**
     * Field title for the issuing authority.
     */
    fun setFieldIssuingAuthorityTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_ISSUING_AUTHORITY_TITLE.key, text)
    }

    /**
     * Field title for the address.
     */
    fun setFieldAddressTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_ADDRESS_TITLE.key, text)
    }

    /**
     * Field title for the pseudonym.
     */
    fun setFieldPseudonymTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_PSEUDONYM_TITLE.key, text)
    }

    /**
     * Field title for the MRZ.
     */
    fun setFieldMRZTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_MRZ_TITLE.key, text)
    }

    /**
     * Field title for the signature.
     */
    fun setFieldSignatureTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_SIGNATURE_TITLE.key, text)
    }

    /**
     * Field title for the photo.
     */
    fun setFieldPhotoTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_PHOTO_TITLE.key, text)
    }

    /**
     * Field title for the gender.
     */
    fun setFieldGenderTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_GENDER_TITLE.key, text)
    }

    /**
     * Field title for the passport type.
     */
    fun setPassportTypeTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_PASSPORT_TYPE_TITLE.key, text)
    }

    /**
     * Field title for the country code.
     */
    fun setCountryCodeTitle(text: String) {
        configuration.put(IdCardScannerConfigurationParams.FIELD_COUNTRY_CODE_TITLE.key, text)
    }

    /**
     * Saves cropped face image in the internal storage.
     */
    fun setShouldSavePhotoImageInStorage(enabled: Boolean) {
        // This only records the flag and saves no image itself. Until it is called, the key is
        // absent from the map.
        configuration.put(IdCardScannerConfigurationParams.SHOULD_SAVE_PHOTO_IMAGE_IN_STORAGE.key, enabled)
    }

    /**
     * Saves cropped signature image in the internal storage.
     */
    fun setShouldSaveSignatureImageInStorage(enabled: Boolean) {
        configuration.put(IdCardScannerConfigurationParams.SHOULD_SAVE_SIGNATURE_IMAGE_IN_STORAGE.key, enabled)
    }

    /**
     * The list of accepted document types to be recognized/scanned.
     */
    fun setAcceptedDocumentTypes(documentTypes: ArrayList<IdScanResult.DocumentType>) {
        // The parameter is ArrayList rather than List because the map only accepts Serializable
        // values. ArrayList is Serializable, while Kotlin's List interface is not declared so. The
        // list is stored by reference, so changing it after this call also changes the stored
        // configuration. An empty list is stored as is.
        configuration.put(IdCardScannerConfigurationParams.ACCEPTED_DOCUMENT_TYPES.key, documentTypes);
    }

    /**
     * A factor set to determine the range of the acceptable sharpness on frame.
     */
    fun setSharpnessAcceptanceFactor(factor: Float) {
        // Boxed to java.lang.Float with no bounds check, so any float, including NaN or a negative
        // value, is stored.
        configuration.put(IdCardScannerConfigurationParams.SHARPNESS_ACCEPTANCE_FACTOR.key, factor);
    }

    /**
     * Whether the titles of the buttons are capitalized.
     */
    fun setUseButtonsAllCaps(enabled: Boolean) {
        configuration.put(IdCardScannerConfigurationParams.USE_BUTTONS_ALL_CAPS.key, enabled)
    }

}

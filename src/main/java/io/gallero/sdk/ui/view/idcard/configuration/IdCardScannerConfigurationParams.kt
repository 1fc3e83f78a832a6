/*
 * Defines the string keys under which IdCardScannerConfiguration stores each scanner setting in
 * its HashMap<String, Serializable>. Each setter in that class puts its value under one constant's
 * key, so the map exposed through idCardCameraConfiguration holds entries only for setters that
 * were called. Calling a setter again replaces the earlier value under the same key.
 */
package io.gallero.sdk.ui.view.idcard.configuration

/**
 * The key strings must stay distinct: two constants sharing one string would make their setters
 * overwrite each other's entry in the same map.
 */
enum class IdCardScannerConfigurationParams(val key: String) {
    // Camera:
    FLASH_ENABLED("flashEnabled"),
    ORIENTATION_LOCK_MODE("orientationLockMode"),
    /**
     * The value stored under this key is a CameraFacing, put there by setCameraModule.
     */
    CAMERA_MODULE("cameraModule"),

    // Colors:
    TOP_BAR_BUTTONS_COLOR("topBarButtonsColor"),
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    TOP_BAR_BUTTONS_INACTIVE_COLOR("topBarButtonsInactiveColor"),
    CAMERA_OVERLAY_COLOR("cameraOverlayColor"),
    FINDER_LINE_COLOR("finderLineColor"),
    /**
     * Listed among the colors, but setFinderLineWidth stores a width as an Int under this key.
     */
    FINDER_LINE_WIDTH("finderLineWidth"),
    FIELDS_COUNT_TEXT_COLOR("fieldsCountTextColor"),
    FIELD_CONFIDENCE_HIGH_COLOR("fieldConfidenceHighColor"),
    FIELD_CONFIDENCE_MODERATE_COLOR("fieldConfidenceModerateColor"),
    FIELD_CONFIDENCE_LOW_COLOR("fieldConfidenceLowColor"),
    FIELD_CONFIDENCE_TEXT_COLOR("fieldConfidenceTextColor"),
    TIP_TEXT_COLOR("tipTextColor"),
    TIP_BACKGROUND_COLOR("tipBackgroundColor"),
    DETAILS_BACKGROUND_COLOR("detailsBackgroundColor"),
    DETAILS_PRIMARY_COLOR("detailsPrimaryColor"),
    DETAILS_ACTION_COLOR("detailsActionColor"),

    // Labels:
    CANCEL_BUTTON_TITLE("cancelButtonTitle"),
    CLEAR_BUTTON_TITLE("clearButtonTitle"),
    SUBMIT_BUTTON_TITLE("submitButtonTitle"),
    FIELDS_COUNT_TEXT("fieldsCountText"),
    /**
     * Holds label text from setConfidenceValue, not a numeric confidence.
     */
    CONFIDENCE_VALUE("confidenceValue"),
    SCAN_BACK_SIDE_TITLE("scanBackSideTitle"),
    SCAN_FRONT_SIDE_TITLE("scanFrontSideTitle"),
    START_SCANNING_TITLE("startScanningTitle"),
    SCANNED_EVERYTHING_TITLE("scannedEverythingTitle"),
    ENABLE_CAMERA_EXPLANATION_TEXT("enableCameraExplanationText"),
    ENABLE_CAMERA_BUTTON_TITLE("enableCameraButtonTitle"),
    IMAGE_TITLE("imageTitle"),
    NO_DATA_TITLE("noDataTitle"),

    // Fields labels:
    FIELD_ISSUE_DATE_TITLE("fieldIssueDateTitle"),
    FIELD_HEIGHT_TITLE("fieldHeightTitle"),
    FIELD_EYE_COLOR_TITLE("fieldEyeColorTitle"),
    FIELD_PIN_TITLE("fieldPINTitle"),
    FIELD_EXPIRY_DATE_TITLE("fieldExpiryDateTitle"),
    FIELD_BIRTH_PLACE_TITLE("fieldBirthPlaceTitle"),
    FIELD_NATIONALITY_TITLE("fieldNationalityTitle"),
    FIELD_BIRTH_DATE_TITLE("fieldBirthDateTitle"),
    FIELD_MAIDEN_NAME_TITLE("fieldMaidenNameTitle"),
    FIELD_GIVEN_NAMES_TITLE("fieldGivenNamesTitle"),
    FIELD_SURNAME_TITLE("fieldSurnameTitle"),
    FIELD_ID_TITLE("fieldIDTitle"),
    FIELD_ISSUING_AUTHORITY_TITLE("fieldIssuingAuthorityTitle"),
    FIELD_ADDRESS_TITLE("fieldAddressTitle"),
    FIELD_PSEUDONYM_TITLE("fieldPseudonymTitle"),
    FIELD_MRZ_TITLE("fieldMRZTitle"),
    FIELD_SIGNATURE_TITLE("fieldSignatureTitle"),
    FIELD_PHOTO_TITLE("fieldPhotoTitle"),
    FIELD_GENDER_TITLE("fieldGenderTitle"),
    /**
     * Its setter is setPassportTypeTitle, without the Field prefix that the other field-title
     * setters carry.
     */
    FIELD_PASSPORT_TYPE_TITLE("fieldPassportTypeTitle"),
    FIELD_COUNTRY_CODE_TITLE("fieldCountryCodeTitle"),

    // Images storage params:
    SHOULD_SAVE_PHOTO_IMAGE_IN_STORAGE("shouldSavePhotoImageInStorage"),
    /**
     * Holds the Boolean from setShouldSaveSignatureImageInStorage, and the entry is absent until
     * that setter runs.
     */
    SHOULD_SAVE_SIGNATURE_IMAGE_IN_STORAGE("shouldSaveSignatureImageInStorage"),

    // Accepted document types param:
    ACCEPTED_DOCUMENT_TYPES("acceptedDocumentTypes"),

    // Sharpness acceptance factor param:
    SHARPNESS_ACCEPTANCE_FACTOR("sharpnessAcceptanceFactor"),

    // Buttons caps param:
    USE_BUTTONS_ALL_CAPS("useButtonsAllCaps")

}

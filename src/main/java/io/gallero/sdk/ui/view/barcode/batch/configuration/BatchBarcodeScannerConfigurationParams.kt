/*
 * Enumerates the configuration keys the batch scanner understands, each with the string key used
 * in configuration maps and intent bundles. The first nine entries carry their own keys; the rest
 * copy keys from BarcodeScannerConfigurationParams, and isBarcodeParam and toBarcodeParam map
 * those back to the base enum.
 */
package io.gallero.sdk.ui.view.barcode.batch.configuration

import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfigurationParams

/**
 * key is the map and bundle key; the activity filters its intent bundle by these values, so a
 * setting whose key is not listed here never reaches the fragment.
 */
enum class BatchBarcodeScannerConfigurationParams(val key: String) {
    CLEAR_BUTTON_TITLE("clearButtonTitle"),
    NO_BARCODE_TITLE("noBarcodesTitle"),
    SUBMIT_BUTTON_TITLE("submitButtonTitle"),
    DETAILS_BACKGROUND_COLOR("detailsBackgroundColor"),
    DETAILS_PRIMARY_COLOR("detailsPrimaryColor"),
    DETAILS_ACTION_COLOR("detailsActionColor"),
    BARCODES_COUNT_TEXT("barcodesCountText"),
    BARCODES_COUNT_TEXT_COLOR("barcodesCountTextColor"),
    FETCHING_STATE_TEXT("fetchingStateText"),

    // Defined at BarcodeScannerConfigurationParams
    BARCODE_FORMATS_FILTER(BarcodeScannerConfigurationParams.BARCODE_FORMATS_FILTER.key),
    BARCODE_DETECTOR_TYPE(BarcodeScannerConfigurationParams.BARCODE_DETECTOR_TYPE.key),
    ACCEPTED_DOCUMENT_FORMATS(BarcodeScannerConfigurationParams.ACCEPTED_DOCUMENT_FORMATS.key),
    FLASH_ENABLED(BarcodeScannerConfigurationParams.FLASH_ENABLED.key),
    ORIENTATION_LOCK_MODE(BarcodeScannerConfigurationParams.ORIENTATION_LOCK_MODE.key),
    SUCCESS_BEEP_ENABLED(BarcodeScannerConfigurationParams.SUCCESS_BEEP_ENABLED.key),
    TOP_BAR_BACKGROUND_COLOR(BarcodeScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key),
    TOP_BAR_BUTTONS_COLOR(BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key),
    TOP_BAR_BUTTONS_INACTIVE_COLOR(BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key),
    CAMERA_OVERLAY_COLOR(BarcodeScannerConfigurationParams.CAMERA_OVERLAY_COLOR.key),
    FINDER_ASPECT_RATIO(BarcodeScannerConfigurationParams.FINDER_ASPECT_RATIO.key),
    FINDER_LINE_WIDTH(BarcodeScannerConfigurationParams.FINDER_LINE_WIDTH.key),
    FINDER_LINE_COLOR(BarcodeScannerConfigurationParams.FINDER_LINE_COLOR.key),
    FINDER_TEXT_HINT_COLOR(BarcodeScannerConfigurationParams.FINDER_TEXT_HINT_COLOR.key),
    USE_BUTTONS_ALL_CAPS(BarcodeScannerConfigurationParams.USE_BUTTONS_ALL_CAPS.key),
    AUTO_CANCEL_TIMEOUT(BarcodeScannerConfigurationParams.AUTO_CANCEL_TIMEOUT.key),
    MINIMUM_TEXT_LENGTH(BarcodeScannerConfigurationParams.MINIMUM_TEXT_LENGTH.key),
    MAXIMUM_TEXT_LENGTH(BarcodeScannerConfigurationParams.MAXIMUM_TEXT_LENGTH.key),
    MINIMUM_1D_QUIET_ZONE_SIZE(BarcodeScannerConfigurationParams.MINIMUM_1D_QUIET_ZONE_SIZE.key),
    GS1_DECODING_ENABLED(BarcodeScannerConfigurationParams.GS1_DECODING_ENABLED.key),
    CANCEL_BUTTON_TITLE(BarcodeScannerConfigurationParams.CANCEL_BUTTON_TITLE.key),
    FINDER_TEXT_HINT(BarcodeScannerConfigurationParams.FINDER_TEXT_HINT.key),
    ENABLE_CAMERA_EXPLANATION_TEXT(BarcodeScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key),
    ENABLE_CAMERA_BUTTON_TITLE(BarcodeScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key);

    /**
     * True when any base entry has this key; the base key list is rebuilt on each read. For
     * FLASH_ENABLED this is true, since its key is copied from the base FLASH_ENABLED.
     */
    val isBarcodeParam: Boolean
        get() = BarcodeScannerConfigurationParams.values().map { it.key }.contains(key)

    /**
     * Returns the first base entry whose key matches; first throws NoSuchElementException when
     * none does, so call it only where isBarcodeParam is true. Example: TOP_BAR_BUTTONS_COLOR maps
     * to the base TOP_BAR_BUTTONS_COLOR.
     */
    fun toBarcodeParam(): BarcodeScannerConfigurationParams =
        BarcodeScannerConfigurationParams.values().first { it.key == key }
}

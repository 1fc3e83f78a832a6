package io.gallero.sdk.ui.view.barcode.batch.configuration

import androidx.annotation.ColorInt
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration

open class BatchBarcodeScannerConfiguration : BarcodeScannerConfiguration() {
    /**
     * Set the barcodes count placeholder text.
     */
    fun setBarcodesCountText(placeholder: String) {
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.BARCODES_COUNT_TEXT.key] = placeholder
    }

    /**
     * Set the barcodes count placeholder text color.
     */
    fun setBarcodesCountTextColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.BARCODES_COUNT_TEXT_COLOR.key] = color
    }

    /**
     * Set the title of the clear button visible in the Barcodes list.
     */
    fun setClearButtonTitle(clearButtonTitle: String) {
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.CLEAR_BUTTON_TITLE.key] = clearButtonTitle
    }

    /**
     * Set the action color of barcode details.
     */
    fun setDetailsActionColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.DETAILS_ACTION_COLOR.key] = color
    }

    /**
     * Set the background color of barcode details.
     */
    fun setDetailsBackgroundColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.DETAILS_BACKGROUND_COLOR.key] = color
    }

    /**
     * Set the primary color of barcode details.
     */
    fun setDetailsPrimaryColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.DETAILS_PRIMARY_COLOR.key] = color
    }

    /**
     * Set the fetching state text.
     */
    fun setFetchingStateText(text: String) {
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.FETCHING_STATE_TEXT.key] = text
    }

    /**
     * Set the title shown if no barcodes has been scanned yet in the Barcodes list.
     */
    fun setNoBarcodesTitle(noBarcodesTitle: String) {
        // The entry is named NO_BARCODE_TITLE, but the stored key string is "noBarcodesTitle".
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.NO_BARCODE_TITLE.key] =
            noBarcodesTitle
    }

    /**
     * Set the title for the submit button visible in the Barcodes list.
     */
    fun setSubmitButtonTitle(submitButtonTitle: String) {
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.SUBMIT_BUTTON_TITLE.key] =
            submitButtonTitle
    }
}

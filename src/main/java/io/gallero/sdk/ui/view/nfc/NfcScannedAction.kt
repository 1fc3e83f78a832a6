package io.gallero.sdk.ui.view.nfc

/**
 * Finishes the activity with the scanned NFC passport data.
 */
internal object NfcScannedAction : (BaseNfcPassportActivity, Any) -> Unit {

    override fun invoke(activity: BaseNfcPassportActivity, data: Any) {
        // Unchecked cast; it holds only because NfcScannedPredicate matched this event type.
        val result = (data as NfcPassportPresenter.NfcScanned).nfcPassportData
        activity.finishWithResult(result)
    }
}

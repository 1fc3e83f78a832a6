/*
 * Matches only events of NfcPassportPresenter's NfcScanned type, which NfcScannedAction's cast
 * relies on.
 */
package io.gallero.sdk.ui.view.nfc

internal object NfcScannedPredicate : (Any) -> Boolean {

    override fun invoke(event: Any): Boolean = event is NfcPassportPresenter.NfcScanned
}

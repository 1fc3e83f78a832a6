/*
 * Matches only events of NfcPassportPresenter's MrzProcessed type.
 */
package io.gallero.sdk.ui.view.nfc

internal object MrzProcessedPredicate : (Any) -> Boolean {

    override fun invoke(event: Any): Boolean = event is NfcPassportPresenter.MrzProcessed
}

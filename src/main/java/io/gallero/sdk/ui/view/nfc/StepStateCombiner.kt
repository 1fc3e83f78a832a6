/*
 * Gives combineLatest a Pair that subscribers destructure as (step, nfcState); one stateless
 * shared instance serves every subscription.
 */
package io.gallero.sdk.ui.view.nfc

import io.reactivex.functions.BiFunction
import io.gallero.sdk.ui.view.nfc.interactor.NfcState

/** Combines [INfcPassportView.NfcScanStep] and [NfcState] into a single object. */
internal class StepStateCombiner : BiFunction<INfcPassportView.NfcScanStep, NfcState, Pair<INfcPassportView.NfcScanStep, NfcState>> {
    override fun apply(step: INfcPassportView.NfcScanStep, nfcState: NfcState) = step to nfcState

    companion object {
        val instance = StepStateCombiner()
    }
}

/*
 * Defines the NFC passport view's contract: a listener for back and retry actions, the scan steps,
 * and a State made of BehaviorProcessors. Each processor starts with a value, so a new subscriber
 * gets the current value at once.
 */
package io.gallero.sdk.ui.view.nfc

import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.view.nfc.interactor.NfcState

import java.util.Date

import passport.PassportNfcKey
import io.reactivex.processors.BehaviorProcessor

interface INfcPassportView : StatelessView<INfcPassportView.State> {
    interface Listener {
        fun backPressed()
        fun retryClicked()

        companion object {
            // A listener that does nothing, usable wherever a Listener is required before a real
            // one is set.
            val NULL: Listener = object : Listener {
                override fun backPressed() {
                }

                override fun retryClicked() {
                }
            }
        }
    }

    fun setListener(listener: Listener)

    enum class NfcScanStep {
        MRZ, NFC_READY, LOADING_DATA, AUTH_ERROR, ERROR
    }

    data class State(
        val step: BehaviorProcessor<NfcScanStep> = BehaviorProcessor.createDefault(NfcScanStep.MRZ),
        val nfcKey: BehaviorProcessor<PassportNfcKey> = BehaviorProcessor.createDefault(
            PassportNfcKey("", Date(), Date())
        ),
        val nfcState: BehaviorProcessor<NfcState> = BehaviorProcessor.createDefault(NfcState.UNKNOWN)
    ) {
        companion object {
            /**
             * A getter and not a stored value, so each read builds a new State with new processors
             * that no caller shares.
             */
            val DEFAULT: State
                get() = State()
        }
    }
}

/*
 * Reports whether the device can use NFC: no adapter, adapter turned off, or ready. The check runs
 * each time the Single is subscribed, not when checkNfcState is called.
 */
package io.gallero.sdk.ui.view.nfc.interactor

import android.content.Context
import android.nfc.NfcAdapter
import io.reactivex.Single

class CheckNfcStateUseCase(private val context: Context) {

    fun checkNfcState(): Single<NfcState> {
        return Single.create { emitter ->
            val nfcAdapter = NfcAdapter.getDefaultAdapter(context)
            // The null test must come first, because isEnabled is read from the adapter.
            val nfcState = when {
                nfcAdapter == null -> {
                    NfcState.NO_HARDWARE
                }
                nfcAdapter.isEnabled -> {
                    NfcState.READY
                }
                else -> {
                    NfcState.DISABLED
                }
            }

            emitter.onSuccess(nfcState)
        }
    }
}

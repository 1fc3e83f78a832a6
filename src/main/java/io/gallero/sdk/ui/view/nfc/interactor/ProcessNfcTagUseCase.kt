/*
 * Reads passport data from an NFC tag over IsoDep and delivers it as a Single. When subscribed, it
 * connects to the tag and hands the connection and key to the reader. It then turns the reader's
 * callback into success or an NfcPassportException.
 */
package io.gallero.sdk.ui.view.nfc.interactor

import android.nfc.Tag
import android.nfc.tech.IsoDep
import io.gallero.nfcscanner.passport.PassportNfcData
import io.gallero.nfcscanner.passport.PassportNfcLoadCallback
import io.gallero.nfcscanner.passport.PassportNfcLoadErrorType
import passport.PassportNfcKey
import passport.PassportNfcReader
import java.io.IOException
import io.reactivex.Single

class ProcessNfcTagUseCase(private val passportNfcScanner: PassportNfcReader) {

    fun extract(tag: Tag, key: PassportNfcKey): Single<PassportNfcData> {
        return Single.create { emitter ->
            val isoDep: IsoDep
            try {
                isoDep = IsoDep.get(tag)
                isoDep.connect()

                // A connection that did not come up is reported as IO_ERROR instead of being
                // passed to the reader.
                if (isoDep.isConnected) {

                    passportNfcScanner.read(
                        isoDep,
                        key,
                        object : PassportNfcLoadCallback {

                            override fun onSuccess(data: PassportNfcData) {
                                // The reader's success counts only when both dg1Data and dg2Data
                                // are present; otherwise it is reported as LOAD_GROUPS_FAIL.
                                if (data.dg1Data != null && data.dg2Data != null) {
                                    emitter.onSuccess(data)
                                } else {
                                    emitter.onError(NfcPassportException(PassportNfcLoadErrorType.LOAD_GROUPS_FAIL))
                                }
                            }

                            override fun onError(nfcLoadErrorType: PassportNfcLoadErrorType) {
                                emitter.onError(NfcPassportException(nfcLoadErrorType))
                            }
                        })
                } else {
                    emitter.onError(NfcPassportException(PassportNfcLoadErrorType.IO_ERROR))
                }
            } catch (e: IOException) {
                emitter.onError(NfcPassportException(PassportNfcLoadErrorType.IO_ERROR))
            }
        }
    }
}

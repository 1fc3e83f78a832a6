/*
 * Wraps a native passport reader whose handle is created at construction from the passport number,
 * birthdate, expiry date and an NfcTagInterface over the IsoDep tag. extractData passes that
 * handle and the caller's callback to native code, and clean releases it, so clean belongs after
 * the last extractData call.
 */
package io.gallero.nfcscanner.passport

import android.nfc.tech.IsoDep
import io.gallero.nfcscanner.NfcTagInterface

internal class InternalPassportNfcScanner(
    private val isoDepTag: IsoDep,
    private val passportNumber: String,
    private val birthdate: String,
    private val expiryDate: String
) {
    private val nfcTagInterface = NfcTagInterface(isoDepTag)
    /**
     * Must stay after nfcTagInterface, since property initializers run in declaration order and
     * swapping them would pass null.
     */
    private val nativePtr = ctorNative(passportNumber, birthdate, expiryDate, nfcTagInterface)

    private external fun ctorNative(
        passportNumber: String,
        birthdate: String,
        expiryDate: String,
        jniInterface: NfcTagInterface
    ): Long

    private external fun dtorNative(ptr: Long)

    private external fun extractDataNative(ptr: Long, nfcLoadCallback: PassportNfcLoadCallback)

    /**
     * Clean the NFC library's data. This method needs to be called when this class should not be used anymore.
     */
    fun clean() {
        dtorNative(nativePtr)
    }

    fun extractData(nfcLoadCallback: PassportNfcLoadCallback) {
        // A disconnected tag is reported as IO_ERROR through the callback without entering native
        // code.
        if (!isoDepTag.isConnected) {
            nfcLoadCallback.onError(PassportNfcLoadErrorType.IO_ERROR)
            return
        }

        extractDataNative(nativePtr, nfcLoadCallback)
    }
}

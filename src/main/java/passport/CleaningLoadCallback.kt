/*
 * Wraps a caller's callback so the scanner is cleaned before the result is forwarded. This happens
 * on both the success path and the error path.
 */
package passport

import io.gallero.nfcscanner.passport.InternalPassportNfcScanner
import io.gallero.nfcscanner.passport.PassportNfcData
import io.gallero.nfcscanner.passport.PassportNfcLoadCallback
import io.gallero.nfcscanner.passport.PassportNfcLoadErrorType

internal class CleaningLoadCallback(
        private val scanner: InternalPassportNfcScanner,
        private val callback: PassportNfcLoadCallback
) : PassportNfcLoadCallback {
    override fun onError(nfcLoadErrorType: PassportNfcLoadErrorType) {
        // Cleaning runs before forwarding, so the caller's handler runs after the scanner has been
        // released.
        scanner.clean()
        callback.onError(nfcLoadErrorType)
    }

    override fun onSuccess(data: PassportNfcData) {
        scanner.clean()
        callback.onSuccess(data)
    }

}

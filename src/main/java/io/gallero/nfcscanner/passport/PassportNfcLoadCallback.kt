package io.gallero.nfcscanner.passport

/**
 * Receives the outcome of a passport read: exactly one of the two methods is called.
 */
interface PassportNfcLoadCallback {
    fun onSuccess(data: PassportNfcData)

    fun onError(nfcLoadErrorType: PassportNfcLoadErrorType)
}

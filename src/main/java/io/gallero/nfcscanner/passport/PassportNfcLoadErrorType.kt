package io.gallero.nfcscanner.passport

/**
 * Why a passport read failed
 */
enum class PassportNfcLoadErrorType {
    IO_ERROR,
    AUTHENTICATE_FAIL,
    LOAD_GROUPS_FAIL,
    LICENSE_ERROR
}

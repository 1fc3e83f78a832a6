/*
 * Carries a passport NFC error type through Rx error paths, with the type's text as the message.
 */
package io.gallero.sdk.ui.view.nfc.interactor

import io.gallero.nfcscanner.passport.PassportNfcLoadErrorType

class NfcPassportException(val type: PassportNfcLoadErrorType) : Exception(type.toString())

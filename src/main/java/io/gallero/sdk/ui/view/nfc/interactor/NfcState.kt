package io.gallero.sdk.ui.view.nfc.interactor

/**
 * State of the device's NFC adapter, as CheckNfcStateUseCase reports it. UNKNOWN is the state
 * before the first check.
 */
enum class NfcState {
    UNKNOWN, READY, DISABLED, NO_HARDWARE
}

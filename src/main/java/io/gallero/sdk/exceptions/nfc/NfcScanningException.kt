/*
 * Unchecked exception for NFC scanning failures; the message may be left out.
 */
package io.gallero.sdk.exceptions.nfc

class NfcScanningException(message: String? = null) : RuntimeException(message)

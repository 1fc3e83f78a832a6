/*
 * Unchecked exception for an invalid NFC configuration, with a message.
 */
package io.gallero.sdk.exceptions.nfc

class NfcConfigurationException(message: String) : RuntimeException(message)

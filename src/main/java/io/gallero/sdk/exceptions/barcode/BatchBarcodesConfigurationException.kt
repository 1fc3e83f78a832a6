/*
 * Unchecked exception for an invalid batch barcode configuration, with a message.
 */
package io.gallero.sdk.exceptions.barcode

class BatchBarcodesConfigurationException(message: String) : RuntimeException(message)

/*
 * Reports an invalid ID card scanner setting as an IllegalArgumentException.
 */
package io.gallero.sdk.exceptions.idcard

class IdCardScannerConfigurationException(message: String) :
    IllegalArgumentException(message)

package io.gallero.sdk.exceptions.crypto

/**
 * Thrown when an encrypting file processor is given arguments it cannot work with.
 */
class EncryptionArgumentsException(message: String) : IllegalArgumentException(message)

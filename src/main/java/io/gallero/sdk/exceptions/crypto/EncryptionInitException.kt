package io.gallero.sdk.exceptions.crypto

/**
 * Unchecked: the encrypted image storage could not be set up.
 */
class EncryptionInitException(message: String) : RuntimeException(message)

package io.gallero.sdk.exceptions.cheque

/**
 * Unchecked: the cheque blobs are not available, so the recogniser cannot be made.
 */
class ChequeBlobRuntimeException(message: String) : RuntimeException(message)

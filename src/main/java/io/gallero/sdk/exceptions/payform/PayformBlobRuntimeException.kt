package io.gallero.sdk.exceptions.payform

/**
 * Unchecked: the payment form blobs are not available, so the recogniser cannot be made.
 */
class PayformBlobRuntimeException(message: String) : RuntimeException(message)

package io.gallero.sdk.exceptions.ehic

/**
 * Unchecked: the health insurance card blobs are not available, so the recogniser cannot be made.
 */
class EhicBlobRuntimeException(message: String) : RuntimeException(message)

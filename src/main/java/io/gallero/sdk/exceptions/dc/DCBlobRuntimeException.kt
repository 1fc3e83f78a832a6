package io.gallero.sdk.exceptions.dc

/**
 * Unchecked: the disability certificate blobs are not available, so the recogniser cannot be made.
 */
class DCBlobRuntimeException(message: String) : RuntimeException(message)

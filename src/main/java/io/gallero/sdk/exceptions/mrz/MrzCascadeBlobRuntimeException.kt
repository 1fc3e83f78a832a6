package io.gallero.sdk.exceptions.mrz

/**
 * Unchecked: the MRZ cascade blobs are not available, so the recogniser cannot be made.
 */
class MrzCascadeBlobRuntimeException(message: String) : RuntimeException(message)

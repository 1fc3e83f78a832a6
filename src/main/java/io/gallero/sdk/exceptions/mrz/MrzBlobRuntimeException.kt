package io.gallero.sdk.exceptions.mrz

/**
 * Unchecked: the MRZ blobs are not available, so the recogniser cannot be made.
 */
class MrzBlobRuntimeException(message: String) : RuntimeException(message)

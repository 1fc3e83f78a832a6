package io.gallero.sdk.exceptions.imageprocessing

/**
 * Unchecked: the image processor's model blobs are not available.
 */
class ImageProcessorBlobRuntimeException(message: String) : RuntimeException(message)

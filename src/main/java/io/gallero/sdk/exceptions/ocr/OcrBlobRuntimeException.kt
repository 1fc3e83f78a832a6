package io.gallero.sdk.exceptions.ocr

/**
 * Unchecked: the OCR blobs are not available, so the recogniser cannot be made.
 */
class OcrBlobRuntimeException(message: String) : RuntimeException(message)

package io.gallero.sdk.exceptions.ocr

import java.io.IOException

/**
 * Extends IOException, so the OCR composers' IOException handlers fall back to a plain PDF.
 */
class OcrBlobException(message: String) : IOException(message)

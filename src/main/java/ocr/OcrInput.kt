package ocr

/**
 * Specifies the input source for the OCR process.
 */
sealed class OcrInput {
    /**
     * Number of pages this input yields; recognizers process indices below it.
     */
    abstract val size: Int
}

package app.ocr3

import android.graphics.Rect
import app.document.OcrLanguage

/**
 * Ignores every setting and never recognizes anything. recognize always returns null, so callers
 * must handle a null result.
 */
class NoOpTextScanner : GenericTextRecognizer {
    override fun setPageSegmentationMode(value: Int) {
        // no-op
    }

    override fun setMinimumConfidence(value: Int) {
        // no-op
    }

    override fun setFilterStrategy(value: TextScanMode) {
        // no-op
    }

    override fun setCharacterWhitelist(value: Set<Char>) {
        // no-op
    }

    override fun setRecognitionMode(value: Int) {
        // no-op
    }

    override fun setCleanerCallback(callback: GenericTextRecognizer.TextCleaner) {
        // no-op
    }

    override fun setLanguages(value: Set<OcrLanguage>) {
        // no-op
    }

    override fun setValidator(
        validator: String,
        callback: GenericTextRecognizer.Validator
    ) {
        // no-op
    }

    override fun setValidationEnabled(value: Boolean) {
        // no-op
    }

    /**
     * The frame and finder rectangle are never read.
     */
    override fun recognize(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect?
    ): GenericTextRecognitionResult? {
        return null
    }
}

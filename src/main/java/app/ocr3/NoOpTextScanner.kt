package app.ocr3

import android.graphics.Rect
import app.document.OcrLanguage

class NoOpTextScanner : GenericTextRecognizer {
    override var pageSegmentationMode: Int = 3
        set(value) {
        // no-op
    }

    override var minimumConfidence: Int = 0
        set(value) {
        // no-op
    }

    override var filterStrategy: TextScanMode = TextScanMode.Document
        set(value) {
        // no-op
    }

    override var characterWhitelist: Set<Char> = setOf()
        set(value) {
        // no-op
    }

    override var recognitionMode: Int = 2
        set(value) {
        // no-op
    }

    override fun setCleanerCallback(callback: GenericTextRecognizer.TextCleaner?) {
        // no-op
    }

    override var languages: Set<OcrLanguage> = setOf(OcrLanguage.ENG)
        set(value) {
        // no-op
    }

    override fun setValidator(
        validator: String?,
        callback: GenericTextRecognizer.Validator?
    ) {
        // no-op
    }

    override var validationEnabled: Boolean = false
        set(value) {
        // no-op
    }

    override fun recognize(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect?
    ): GenericTextRecognitionResult? {
        // Returns null without reading the frame bytes, size, orientation or finder rectangle.
        return null
    }
}

/*
 * Immutable OCR options built through a builder; binarization defaults to true.
 */
package ocr

class OcrSettings private constructor(builder: OcrSettingsBuilder) {
    val isBinarizeImage: Boolean = builder.isBinarizeImage

    class OcrSettingsBuilder {
        var isBinarizeImage = true
            private set

        fun build(): OcrSettings = OcrSettings(this)
    }
}

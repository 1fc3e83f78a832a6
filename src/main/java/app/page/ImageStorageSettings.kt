/*
 * Holds the JPEG/PNG format, compression quality, file-extension flag and preview size used when
 * page images are written. A nested Builder collects these values through chainable setters, and
 * build() copies the current values into an immutable instance.
 */
package app.page

import kotlin.math.max
import kotlin.math.min

class ImageStorageSettings private constructor(val quality: Int, val format: ImageFormat2,
                                               val addImageFileFormatExtension: Boolean,
                                               val previewTargetMax: Int) {

    class Builder {

        private var quality = 80
        private var format = ImageFormat2.JPG
        private var addImageFileFormatExtension = true
        private var previewTargetMax = 1000

        fun setQuality(imageQuality: Int): Builder {
            // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0.
            quality = min(max(0, imageQuality), 100)
            return this
        }

        fun setFormat(imageFormat: ImageFormat2): Builder {
            format = imageFormat
            return this
        }

        fun setPreviewTargetMax(previewTargetMax: Int): Builder {
            this.previewTargetMax = previewTargetMax
            return this
        }

        fun build(): ImageStorageSettings {
            return ImageStorageSettings(quality, format, addImageFileFormatExtension, previewTargetMax)
        }
    }
}

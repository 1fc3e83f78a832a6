/*
 * Immutable settings that hold one image processor type, built only through Builder, whose type
 * defaults to BASE.
 */
package io.gallero.sdk.process

class ImageProcessorSettings private constructor(val type: ImageProcessor.Type) {
    class Builder {
        var type: ImageProcessor.Type = ImageProcessor.Type.BASE
            private set

        fun useType(type: ImageProcessor.Type): Builder {
            this.type = type
            return this
        }

        fun build(): ImageProcessorSettings {
            return ImageProcessorSettings(type)
        }
    }
}

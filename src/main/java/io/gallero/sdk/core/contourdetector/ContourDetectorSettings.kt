/*
 * Holds the choice of detector type, built only through Builder; a builder left untouched yields
 * ML_BASED, and useType returns the same builder for chaining.
 */
package io.gallero.sdk.core.contourdetector

class ContourDetectorSettings private constructor(
    val type: ContourDetector.Type
) {

    private constructor(builder: Builder) : this(
        builder.type
    )

    class Builder {
        var type: ContourDetector.Type = ContourDetector.Type.ML_BASED
            private set

        fun useType(type: ContourDetector.Type): Builder {
            this.type = type
            return this
        }

        fun build(): ContourDetectorSettings = ContourDetectorSettings(this)
    }
}

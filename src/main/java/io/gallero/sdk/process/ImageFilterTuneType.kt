package io.gallero.sdk.process

/**
 * A tune's value must lie in minValue..maxValue (TuneOperation checks it); code is what the engine
 * receives.
 */
enum class ImageFilterTuneType(val code: Int, val minValue: Float, val maxValue: Float) {
    BRIGHTNESS(0, -1f, 1f),
    CONTRAST(1, -1f, 1f);

    companion object {
        /**
         * Throws NoSuchElementException for a code no tune has.
         */
        @JvmStatic
        fun getByCode(code: Int): ImageFilterTuneType = values().first { it.code == code }
    }
}

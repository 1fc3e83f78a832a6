package io.gallero.sdk.process

/**
 * code is what the engine receives; filterName names the page's filtered preview file.
 */
enum class ImageFilterType(val code: Int, val filterName: String) {
    NONE(0, "none"),
    BINARIZED(1, "binarized");

    companion object {
        /**
         * Throws NoSuchElementException for a code no filter has.
         */
        @JvmStatic
        fun getByCode(code: Int): ImageFilterType = values().first { it.code == code }
    }
}

package io.gallero.tiffwriter.model

/**
 * id is the numeric TIFF compression code. T4 and T6 share ids 3 and 4 with FAX3 and FAX4.
 */
enum class TIFFWriterCompressionOptions(@JvmField val id: Int) {
    /**
     * no compression
     */
    COMPRESSION_NONE(1),

    /**
     * CCITT - modified Huffman RLE
     */
    COMPRESSION_CCITTRLE(2),

    /**
     * CCITT - Group 3 fax encoding
     */
    COMPRESSION_CCITTFAX3(3),

    /**
     * CCITT T.4 (same as COMPRESSION_CCITTFAX3)
     */
    COMPRESSION_CCITT_T4(3),

    /**
     * CCITT - Group 4 fax encoding
     */
    COMPRESSION_CCITTFAX4(4),

    /**
     * CCITT T.6 (same as COMPRESSION_CCITTFAX4)
     */
    COMPRESSION_CCITT_T6(4),

    /**
     * Lempel-Ziv & Welch
     */
    COMPRESSION_LZW(5),

    /**
     * CCITT - Modified Huffman RLE with Word-alignment
     */
    COMPRESSION_CCITTRLEW(32771),

    /**
     * Macintosh Packbits
     */
    COMPRESSION_PACKBITS(32773),

    /**
     * ZLib/deflate
     */
    COMPRESSION_DEFLATE(32946),

    /**
     * ZLib/deflate
     */
    COMPRESSION_ADOBE_DEFLATE(8);



    companion object {
        @JvmStatic
        fun getByCode(code: Int): TIFFWriterCompressionOptions {
            // Unknown codes fall back to COMPRESSION_NONE instead of throwing. For a shared id the
            // first declared constant wins, so 4 gives COMPRESSION_CCITTFAX4.
            return values().find { it.id == code }
                    ?: COMPRESSION_NONE
        }
    }
}

package io.gallero.sdk.process

/**
 * Page size of a rendered PDF. PageSizes.pageRect reads the ordinal, so the order of the constants
 * must not change.
 */
enum class PDFPageSize {
    /**
     * Each page takes the size of its image, one point per pixel.
     */
    FROM_IMAGE,

    /**
     * The image scaled to fit an A4 page, keeping its aspect ratio.
     */
    A4,

    /**
     * A full A4 page, portrait or landscape like the image.
     */
    FIXED_A4,

    /**
     * The image scaled to fit a US Letter page, keeping its aspect ratio.
     */
    US_LETTER,

    /**
     * A full US Letter page, portrait or landscape like the image.
     */
    FIXED_US_LETTER,

    /**
     * US_LETTER for the US locale, A4 otherwise.
     */
    AUTO_LOCALE,

    /**
     * A4 or US_LETTER, whichever is closer to the image's aspect ratio.
     */
    AUTO
}

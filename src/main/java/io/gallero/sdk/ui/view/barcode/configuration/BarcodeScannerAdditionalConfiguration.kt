package io.gallero.sdk.ui.view.barcode.configuration

/**
 * Every field is copied into the scanner configuration together. Passing an instance writes all
 * four values, including any left at their defaults.
 */
data class BarcodeScannerAdditionalConfiguration(
        /**
         * Minimum number of characters required to be present in a recognized barcode's text.
         *
         * Default: 0
         */
        val minimumTextLength: Int = 0,
        /**
         * Maximum number of characters allowed to be present in a recognized barcode's text.
         *
         * Default: 0
         */
        val maximumTextLength: Int = 0,
        /**
         * Minimum quiet zone size of 1D barcodes.
         *
         * Default = 10
         */
        val minimum1DQuietZoneSize: Int = 10,
        /**
         * GS1 decoding of the respective barcode type will be enabled if set to true.
         *
         * Default = true
         */
        val gs1DecodingEnabled: Boolean = true,
)

/*
 * Bundles the settings handed unchanged to every native TIFF write call.
 */
package io.gallero.tiffwriter.model

data class TIFFWriterParameters(
        @JvmField val binarizeFilter: Int,
        @JvmField val dpi: Int,
        @JvmField val compression: TIFFWriterCompressionOptions,
        @JvmField val userDefinedFields: ArrayList<TIFFWriterUserDefinedField>
)

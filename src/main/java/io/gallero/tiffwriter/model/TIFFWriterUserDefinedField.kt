/*
 * Holds one user-defined tag: a name, a numeric tag, a type, and three nullable value slots.
 */
package io.gallero.tiffwriter.model

data class TIFFWriterUserDefinedField(
        @JvmField val fieldName: String,
        @JvmField val fieldTag: Int,
        @JvmField val fieldType: TIFFWriterUserDefinedFieldType,
        @JvmField val intValue: Int?,
        @JvmField val doubleValue: Double?,
        @JvmField val stringValue: String?
)

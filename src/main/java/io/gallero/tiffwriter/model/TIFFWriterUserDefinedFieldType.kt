/*
 * Maps integer codes to the value kinds of user-defined fields.
 */
package io.gallero.tiffwriter.model

enum class TIFFWriterUserDefinedFieldType(@JvmField val id: Int) {
    NumericInteger(0),
    NumericDouble(1),
    String(2);

    companion object {
        @JvmStatic
        fun getByCode(code: Int): TIFFWriterUserDefinedFieldType {
            // Unknown codes fall back instead of throwing. For example, getByCode(5) returns
            // NumericInteger.
            return values().find { it.id == code }
                    ?: NumericInteger
        }
    }
}

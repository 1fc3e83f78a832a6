/*
 * Pairs a token type with its recognized text and parcels both as strings, with the type stored by
 * its enum name.
 */
package io.gallero.sdk.core.payformscanner.model

import android.os.Parcel
import android.os.Parcelable

data class RecognizedField(
        val tokenType: TokenType,
        val value: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(tokenType.name)
        writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecognizedField> = object : Parcelable.Creator<RecognizedField> {
            override fun createFromParcel(source: Parcel): RecognizedField = with(source) {
                return RecognizedField(
                        tokenType = TokenType.valueOf(readString()!!),
                        value = readString()!!
                )
            }

            override fun newArray(size: Int): Array<RecognizedField?> = arrayOfNulls(size)
        }
    }
}

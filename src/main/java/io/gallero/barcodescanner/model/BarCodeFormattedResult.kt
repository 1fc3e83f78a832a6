/*
 * Base Parcelable result holding a document format name and a parse-success flag. writeToParcel
 * writes the string first, then the flag, and Creator reads them back in that same order, so the
 * two must stay in step.
 */
package io.gallero.barcodescanner.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Contains specific information for various {@link BarcodeItem} types.
 */
open class BarCodeFormattedResult @JvmOverloads constructor(
    @JvmField val documentFormat: String,
    @JvmField var parsedSuccessful: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(documentFormat)
        // The flag is written as 1 or 0, and createFromParcel treats any non-zero int as true.
        parcel.writeInt(if(parsedSuccessful) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BarCodeFormattedResult> = Creator()
    }

    class Creator : Parcelable.Creator<BarCodeFormattedResult> {
        override fun createFromParcel(parcel: Parcel): BarCodeFormattedResult {
            return BarCodeFormattedResult(
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BarCodeFormattedResult?> {
            return arrayOfNulls(size)
        }
    }
}

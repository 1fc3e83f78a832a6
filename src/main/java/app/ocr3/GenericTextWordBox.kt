/*
 * Holds one recognized word with its confidence and bounding rectangle so it can be passed through
 * Android Parcels. Equality and hashing use all three fields, and writeToParcel and
 * CREATOR.createFromParcel handle the same fields in the same order.
 */
package app.ocr3

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable

class GenericTextWordBox(
    private val word: String,
    val confidenceValue: Double,
    val boundingRect: Rect
) : Parcelable {
    override fun equals(other: Any?) =
        this === other ||
            (
                other is GenericTextWordBox &&
                    word == other.word &&
                    confidenceValue.compareTo(other.confidenceValue) == 0 &&
                    boundingRect == other.boundingRect
                )

    override fun hashCode() = 31 * (31 * word.hashCode() + confidenceValue.hashCode()) + boundingRect.hashCode()

    override fun toString() = "GenericTextWordBox(word=$word, confidenceValue=$confidenceValue, boundingRect=$boundingRect)"

    override fun describeContents() = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        parcel.writeString(word)
        parcel.writeDouble(confidenceValue)
        // The write order here must match the read order in createFromParcel: string, double, then
        // Rect.
        boundingRect.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<GenericTextWordBox> {
        override fun createFromParcel(parcel: Parcel) =
            GenericTextWordBox(
                parcel.readString()!!,
                parcel.readDouble(),
                Rect.CREATOR.createFromParcel(parcel)
            )

        override fun newArray(size: Int): Array<GenericTextWordBox?> = arrayOfNulls(size)
    }
}

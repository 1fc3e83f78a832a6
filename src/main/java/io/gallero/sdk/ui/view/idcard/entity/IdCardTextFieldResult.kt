package io.gallero.sdk.ui.view.idcard.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable so instances can be passed through an Intent or a Bundle.
 */
data class IdCardTextFieldResult(
        val text: String,
        val confidence: Float
) : Parcelable {

    // Written by hand rather than by @Parcelize, because IdCardScanningResult reads nested fields
    // through CREATOR, which Kotlin code cannot see on a @Parcelize class.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeFloat(confidence)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IdCardTextFieldResult> {
            override fun createFromParcel(parcel: Parcel) = IdCardTextFieldResult(parcel.readString()!!, parcel.readFloat())

            override fun newArray(size: Int) = arrayOfNulls<IdCardTextFieldResult>(size)
        }
    }
}

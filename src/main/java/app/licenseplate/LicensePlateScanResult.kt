/*
 * Holds one license plate reading and makes it a Parcelable so Android can pass it between
 * components. The writeToParcel method writes the fields in a fixed order, and CREATOR reads them
 * back in that same order. Any change to one side must be made to the other, or later fields are
 * read from the wrong bytes.
 */
package app.licenseplate

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

/**
 * License plate scan result.
 */
data class LicensePlateScanResult(
    val countryCode: String,
    val licensePlate: String,
    val rawString: String,
    val confidenceValue: Double,
    val validationSuccessful: Boolean,
    val croppedImage: Bitmap?
) :
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(countryCode)
        parcel.writeString(licensePlate)
        parcel.writeString(rawString)
        parcel.writeDouble(confidenceValue)
        // The Boolean is written as an Int: 1 for true, 0 for false. CREATOR turns any nonzero
        // value back into true.
        parcel.writeInt(if (validationSuccessful) 1 else 0)
        // The Int written before the nullable Bitmap is a presence flag. It tells createFromParcel
        // whether Bitmap data follows or whether to return null.
        if (croppedImage != null) {
            parcel.writeInt(1)
            croppedImage.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LicensePlateScanResult> = object : Parcelable.Creator<LicensePlateScanResult> {
            override fun createFromParcel(`in`: Parcel): LicensePlateScanResult {
                return LicensePlateScanResult(
                    `in`.readString()!!,
                    `in`.readString()!!,
                    `in`.readString()!!,
                    `in`.readDouble(),
                    `in`.readInt() != 0,
                    if (`in`.readInt() != 0) Bitmap.CREATOR.createFromParcel(`in`) else null
                )
            }

            override fun newArray(size: Int): kotlin.Array<LicensePlateScanResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}

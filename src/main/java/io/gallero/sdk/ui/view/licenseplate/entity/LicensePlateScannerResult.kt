/*
 * Carries one license-plate scan result across Android Parcel boundaries. writeToParcel and
 * CREATOR handle the raw text, country code, plate and confidence in the same fixed order.
 */
package io.gallero.sdk.ui.view.licenseplate.entity

import android.os.Parcel
import android.os.Parcelable

data class LicensePlateScannerResult(
        val rawText: String,
        val countryCode: String,
        val licensePlate: String,
        val confidence: Double
) : Parcelable  {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rawText)
        parcel.writeString(countryCode)
        parcel.writeString(licensePlate)
        parcel.writeDouble(confidence)
    }

    companion object CREATOR : Parcelable.Creator<LicensePlateScannerResult> {
        override fun createFromParcel(parcel: Parcel): LicensePlateScannerResult {
            // Reads the fields in exactly the order writeToParcel wrote them, so reordering either
            // side would mix up the fields. A null string read back throws through !!.
            return LicensePlateScannerResult(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readDouble())
        }

        override fun newArray(size: Int): Array<LicensePlateScannerResult?> {
            return arrayOfNulls(size)
        }
    }

}

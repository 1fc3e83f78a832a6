/*
 * Bundles a Dg1ScanningResult, a Dg2ScanningResult and an optional photo Uri into one Parcelable.
 * The two groups write their fields straight into the shared Parcel with no length or separator,
 * so each group's reader must consume exactly what its writer wrote, in this order.
 */
package io.gallero.sdk.ui.view.nfc.entity

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class NfcPassportScanningResult(
        val dg1Group: Dg1ScanningResult,
        val dg2Group: Dg2ScanningResult,
        val photo: Uri?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            dg1Group.writeToParcel(this, 0)
            dg2Group.writeToParcel(this, 0)
            // Writes the Uri's class name before its data. A null photo is stored as a null
            // marker, which readParcelable turns back into null using the given class loader.
            writeParcelable(photo, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<NfcPassportScanningResult> {
        override fun createFromParcel(parcel: Parcel): NfcPassportScanningResult {
            return NfcPassportScanningResult(
                    dg1Group = Dg1ScanningResult.CREATOR.createFromParcel(parcel),
                    dg2Group = Dg2ScanningResult.CREATOR.createFromParcel(parcel),
                    photo = parcel.readParcelable(NfcPassportScanningResult::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<NfcPassportScanningResult?> {
            return arrayOfNulls(size)
        }

    }
}

/*
 * Holds fifteen nullable text fields from a scanned document and passes them between Android
 * components as a Parcelable. writeToParcel writes the fields in constructor order, and CREATOR
 * rebuilds an instance by reading fifteen strings back in that same order, so the two lists must
 * change together.
 */
package io.gallero.sdk.ui.view.nfc.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Data-class equality and copy cover all fifteen properties, and any of them may be null.
 */
data class Dg1ScanningResult(val documentType: String?,
                             val issuingStateOrOrganization: String?,
                             val documentNumber: String?,
                             val checkDigitDocNumber: String?,
                             val optionalData: String?,
                             val optionalData2: String?,
                             val dateOfBirth6Digit: String?,
                             val checkDigitDateOfBirth: String?,
                             val sex: String?,
                             val dateOfExpiry: String?,
                             val checkDigitExpiryDate: String?,
                             val nationality: String?,
                             val checkDigitComposite: String?,
                             val nameOfDocumentHolder: String?,
                             val checkDigitOptionalData: String?) : Parcelable {
  /**
   * This order is the parcel format. Adding or reordering a property without matching
   * createFromParcel shifts every later value into the wrong property.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(documentType)
    parcel.writeString(issuingStateOrOrganization)
    parcel.writeString(documentNumber)
    parcel.writeString(checkDigitDocNumber)
    parcel.writeString(optionalData)
    parcel.writeString(optionalData2)
    parcel.writeString(dateOfBirth6Digit)
    parcel.writeString(checkDigitDateOfBirth)
    parcel.writeString(sex)
    parcel.writeString(dateOfExpiry)
    parcel.writeString(checkDigitExpiryDate)
    parcel.writeString(nationality)
    parcel.writeString(checkDigitComposite)
    parcel.writeString(nameOfDocumentHolder)
    parcel.writeString(checkDigitOptionalData)
  }

  /**
   * Returns 0 because no field holds a file descriptor.
   */
  override fun describeContents(): Int {
    return 0
  }

  /**
   * Android looks up this companion by the name CREATOR when it unparcels an instance.
   */
  companion object CREATOR : Parcelable.Creator<Dg1ScanningResult> {
    override fun createFromParcel(parcel: Parcel): Dg1ScanningResult {
      // Fields are read in the same order writeToParcel writes them
      return Dg1ScanningResult(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
          parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
          parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
          parcel.readString())
    }

    /**
     * Every slot starts null.
     */
    override fun newArray(size: Int): Array<Dg1ScanningResult?> {
      return arrayOfNulls(size)
    }
  }
}

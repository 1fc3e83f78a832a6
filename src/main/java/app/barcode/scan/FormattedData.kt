/*
 * Holds a title and subtitle pair that can be sent through a Parcel. writeToParcel writes title
 * then subtitle, and FormattedDataCreator reads them back in that same order, so the two must stay
 * in step. Equality and hashCode both use the two fields.
 */
package app.barcode.scan

import android.os.Parcel
import android.os.Parcelable

public class FormattedData(
  private val title: String,
  private val subtitle: String
) : Parcelable {
  public fun getSubtitle(): String {
    return subtitle
  }

  public fun getTitle(): String {
    return title
  }

  public override fun describeContents(): Int {
    return 0
  }

  public override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }

    if (other !is FormattedData) {
      return false
    }

    if (this.title != other.title) {
      return false
    }

    if (this.subtitle != other.subtitle) {
      return false
    }

    return true
  }

  public override fun hashCode(): Int {
    // Combines both fields with the factor 31, so objects that are equal always share a hash code.
    var result = this.title.hashCode()
    result = 31 * result + this.subtitle.hashCode()
    return result
  }

  public override fun toString(): String {
    return "BarcodeFormattedData(title=${title}, subtitle=${subtitle})"
  }

  public override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(title)
    parcel.writeString(subtitle)
  }

  public class FormattedDataCreator : Parcelable.Creator<FormattedData> {
    public override fun createFromParcel(parcel: Parcel): FormattedData {
      // The !! throws a NullPointerException if either string read from the parcel is null.
      return FormattedData(parcel.readString()!!, parcel.readString()!!)
    }

    public override fun newArray(size: Int): Array<FormattedData?> {
      return arrayOfNulls<FormattedData>(size)
    }
  }

  public companion object {
    /**
     * Exposed as a static Java field so Android can find the creator when it reads a FormattedData
     * from a parcel.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<FormattedData> = FormattedDataCreator()
  }
}

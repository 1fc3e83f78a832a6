/*
 * Holds a finder view's width and height as doubles and passes them through a Parcel, width first
 * and then height.
 */
package io.gallero.sdk.ui.entity.workflow

import android.os.Parcel
import android.os.Parcelable

class FinderViewSize(val width: Double, val height: Double): Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(width)
        parcel.writeDouble(height)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<FinderViewSize> {
            // The reads must follow the write order, width then height, or the two dimensions come
            // back swapped.
            override fun createFromParcel(parcel: Parcel): FinderViewSize {
                val width = parcel.readDouble()
                val height = parcel.readDouble()
                return FinderViewSize(width, height)
            }

            override fun newArray(size: Int): Array<FinderViewSize?> = arrayOfNulls(size)
        }
    }
}

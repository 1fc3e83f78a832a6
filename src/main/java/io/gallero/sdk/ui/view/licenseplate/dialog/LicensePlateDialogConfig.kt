package io.gallero.sdk.ui.view.licenseplate.dialog

import android.os.Parcel
import android.os.Parcelable

/**
 * [Parcelable] configuration DTO class for License Plate dialog customization.
 *
 * @param dialogTitle               Dialog title.
 * @param dialogMessage             Dialog message.
 * @param confirmButtonText         Text on the confirm button.
 * @param retryButtonText           Text on the retry button.
 * @param accentColor               Color used to highlight the dialog buttons.
 * @param isButtonFilled            True if confirm button is filled with the accentColor.
 * @param filledButtonTextColor     Color of the text on the filled button.
 */
data class LicensePlateDialogConfig(
    var dialogTitle: String,
    var dialogMessage: String,
    var confirmButtonText: String,
    var retryButtonText: String,
    var accentColor: Int,
    var isButtonFilled: Boolean,
    var filledButtonTextColor: Int
) : Parcelable {

    /**
     * No file descriptors are written, so this is 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the read order in createFromParcel. The Boolean is written
     * as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dialogTitle)
        parcel.writeString(dialogMessage)
        parcel.writeString(confirmButtonText)
        parcel.writeString(retryButtonText)
        parcel.writeInt(accentColor)
        parcel.writeInt(if (isButtonFilled) 1 else 0)
        parcel.writeInt(filledButtonTextColor)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<LicensePlateDialogConfig> {
            // Reads in the same order as writeToParcel. Any non-zero int restores isButtonFilled
            // as true, and the !! throws if a read string is null.
            override fun createFromParcel(parcelIn: Parcel): LicensePlateDialogConfig? {
                return LicensePlateDialogConfig(
                    parcelIn.readString()!!,
                    parcelIn.readString()!!,
                    parcelIn.readString()!!,
                    parcelIn.readString()!!,
                    parcelIn.readInt(),
                    parcelIn.readInt() != 0,
                    parcelIn.readInt()
                )
            }

            override fun newArray(size: Int): Array<LicensePlateDialogConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Wraps the list of recognized form fields and moves it through a Parcel: the list size is written
 * first, then each field in order, and the creator reads them back in that same order.
 */
package io.gallero.sdk.core.payformscanner.model

import android.os.Parcel
import android.os.Parcelable

data class PayFormRecognitionResult(
        val payformFields: List<RecognizedField> = emptyList()
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(payformFields.size)
        payformFields.forEach { it.writeToParcel(dest, 0) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayFormRecognitionResult> = object : Parcelable.Creator<PayFormRecognitionResult> {
            override fun createFromParcel(source: Parcel): PayFormRecognitionResult = with(source) {
                val listSize = readInt()
                val listTemp = ArrayList<RecognizedField>(listSize)
                var i = listSize
                // Counts down from the stored size, so the reader takes exactly as many entries as
                // writeToParcel wrote; for example, a size of 3 means three reads.
                while (i != 0) {
                    listTemp.add(RecognizedField.CREATOR.createFromParcel(source))
                    i--
                }
                return PayFormRecognitionResult(
                        payformFields = listTemp
                )
            }

            override fun newArray(size: Int): Array<PayFormRecognitionResult?> = arrayOfNulls(size)
        }
    }
}

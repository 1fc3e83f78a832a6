package app.ocr3

import android.os.Parcel
import android.os.Parcelable

/**
 * Contains the recognized generic text result and metadata.
 */
data class GenericTextRecognitionResult(
    /** The raw string value recognized. */
    val rawText: String,
    /** The confidence of the scan. */
    val confidenceValue: Double,
    /** The recognized words and their bounding boxes in the image. */
    val wordBoxes: List<GenericTextWordBox>,
    /** A value indicating whether or not this result passed validation. */
    val validationSuccessful: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match createFromParcel: text, confidence, box count, each box, then the
     * validation flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(rawText)
            writeDouble(confidenceValue)
            // The count comes first so the reader knows how many boxes to read back.
            writeInt(wordBoxes.size)
            wordBoxes.forEach {
                it.writeToParcel(parcel, 0)
            }
            // The boolean is written as 1 or 0; the reader treats any nonzero value as true.
            writeInt(if (validationSuccessful) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<GenericTextRecognitionResult> {
        override fun createFromParcel(parcel: Parcel): GenericTextRecognitionResult {
            // readString()!! throws if the text is missing. writeToParcel always writes a non-null
            // rawText.
            return GenericTextRecognitionResult(
                parcel.readString()!!,
                parcel.readDouble(),
                MutableList(parcel.readInt()) { GenericTextWordBox.CREATOR.createFromParcel(parcel) },
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<GenericTextRecognitionResult?> {
            return arrayOfNulls(size)
        }
    }
}

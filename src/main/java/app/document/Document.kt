/*
 * Describes one stored document, with its metadata, OCR state and type, and moves it through
 * Android parcels. The parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so both must change together. CREATOR rebuilds a document from a parcel.
 */
package app.document

import android.os.Parcel
import android.os.Parcelable

data class Document(
    var documentId: String = "",
    var name: String = "",
    var date: Long = 0,
    var pagesCount: Int = 0,
    var size: Long = -1,
    var thumbnailUri: String? = null,
    var ocrStatus: OcrStatus = OcrStatus.NOT_SCHEDULED,
    var language: OcrLanguage? = null,
    var ocrText: String? = null,
    var documentType: DocumentType = DocumentType.UNKNOWN
) : Parcelable {

    /**
     * Id, name, status and type are asserted non-null with !!, so a parcel holding null for any of
     * them throws. Enums are rebuilt from their constant names.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString(),
        OcrStatus.valueOf(parcel.readString()!!),
        if (parcel.readInt() != 0) OcrLanguage.valueOf(parcel.readString()!!) else null,
        parcel.readString(),
        DocumentType.valueOf(parcel.readString()!!)
    )

    // Documents are identified by their id only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Document) return false
        return documentId == other.documentId
    }

    /**
     * Hashes only the id, so hashCode stays consistent with the id-only equals.
     */
    override fun hashCode(): Int = documentId.hashCode()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(documentId)
        parcel.writeString(name)
        parcel.writeLong(date)
        parcel.writeInt(pagesCount)
        parcel.writeLong(size)
        parcel.writeString(thumbnailUri)
        parcel.writeString(ocrStatus.name)

        // The 1 or 0 flag tells the reader whether a language name follows; the constructor reads
        // the name only when the flag is nonzero.
        if (language != null) {
            parcel.writeInt(1)
            parcel.writeString(language?.name)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(ocrText)
        parcel.writeString(documentType.name)
    }

    /**
     * Supplies the static creator that Parcelable needs; newArray returns an all-null array of the
     * requested size.
     */
    companion object CREATOR : Parcelable.Creator<Document> {
        override fun createFromParcel(parcel: Parcel): Document {
            return Document(parcel)
        }

        override fun newArray(size: Int): Array<Document?> {
            return arrayOfNulls(size)
        }
    }
}

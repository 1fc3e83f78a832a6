/*
 * Bundles a document with its ordered pages and PDF page size so they travel together through a
 * parcel.
 */
package app.document

import android.os.Parcel
import android.os.Parcelable
import app.page.Page
import io.gallero.sdk.process.PDFPageSize

data class DocumentDraft(
    val document: Document,
    val pages: List<Page>,
    var pageSize: PDFPageSize = PDFPageSize.FROM_IMAGE
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order is document, page count, each page, then the page size name;
        // createFromParcel must read in this same order.
        document.writeToParcel(parcel, 0)
        parcel.writeInt(pages.size)
        pages.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(pageSize.name)
    }

    companion object CREATOR : Parcelable.Creator<DocumentDraft> {
        override fun createFromParcel(parcel: Parcel): DocumentDraft {
            val document = Document.CREATOR.createFromParcel(parcel)
            val pageList = arrayListOf<Page>().apply {
                // The count written first tells how many pages to read; this local pageSize is
                // that count, not the PDF size.
                val pageSize = parcel.readInt()
                repeat(pageSize) {
                    add(Page.CREATOR.createFromParcel(parcel))
                }
            }
            val pdfPageSize = PDFPageSize.valueOf(parcel.readString()!!)
            return DocumentDraft(document, pageList, pdfPageSize)
        }

        override fun newArray(size: Int): Array<DocumentDraft?> {
            return arrayOfNulls(size)
        }
    }
}

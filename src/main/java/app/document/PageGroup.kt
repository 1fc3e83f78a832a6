/*
 * Holds a mutable, ordered list of pages together with an optional document name, a combined flag
 * and a PDF page size, and carries them through parcels. Page access goes through getPage, which
 * checks bounds and throws its own exception type.
 */
package app.document

import android.os.Parcel
import android.os.Parcelable
import app.page.Page
import io.gallero.sdk.process.PDFPageSize

class PageGroup(
    val pages: MutableList<Page> = mutableListOf(),
    var documentName: String? = null,
    var isCombined: Boolean = true,
    var pageSize: PDFPageSize = PDFPageSize.FROM_IMAGE
) : Parcelable {

    fun getPageCount(): Int {
        return pages.size
    }

    fun getPage(position: Int): Page {
        // Any index outside 0 to size minus 1 throws PageIndexException; with three pages, both 3
        // and -1 throw.
        if (pages.isEmpty() || position >= pages.size || position < 0) {
            throw PageIndexException()
        }
        return pages[position]
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pages.size)
        for (page in pages) {
            page.writeToParcel(dest, 0)
        }
        dest.writeString(documentName)
        // The boolean travels as 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(if (isCombined) 1 else 0)
        dest.writeString(pageSize.name)
    }

    companion object CREATOR : Parcelable.Creator<PageGroup> {
        override fun createFromParcel(parcel: Parcel): PageGroup {
            val pages = arrayListOf<Page>()
            val pagesCount : Int = parcel.readInt()
            repeat(pagesCount) {
                pages.add(Page.CREATOR.createFromParcel(parcel))
            }
            val documentName = parcel.readString()
            val isOneFile = parcel.readInt() != 0
            val pageSize = PDFPageSize.valueOf(parcel.readString()!!)
            return PageGroup(pages, documentName, isOneFile, pageSize)
        }

        override fun newArray(size: Int): Array<PageGroup?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Subclasses IndexOutOfBoundsException, so callers catching that type also catch this one.
     */
    class PageIndexException : IndexOutOfBoundsException() {

    }

}

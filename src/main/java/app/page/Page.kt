/*
 * Holds an immutable page record: its id, detected polygon, detection status, chosen filter,
 * document image size limit, tune operations and filter order. writeToParcel writes the fields one
 * by one, and PageCreator reads them back in exactly the same order, so the two must change
 * together. Page is also Serializable, with ImageSize going through Java serialization inside the
 * parcel. The secondary constructors fill the later fields with defaults for callers that pass
 * fewer arguments.
 */
package app.page

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.TuneOperation
import java.io.Serializable
import java.util.UUID

/**
 * Without an explicit pageId each new Page gets a fresh random UUID string, while data-class
 * copy() keeps the existing id unless one is given.
 */
data class Page(
    val pageId: String = UUID.randomUUID().toString(),
    val polygon: List<PointF> = emptyList(),
    val detectionStatus: DetectionResult = DetectionResult.OK,
    val filter: ImageFilterType = ImageFilterType.NONE,
    val documentImageSizeLimit: ImageSize = ImageSize(),
    val tunes: List<TuneOperation> = emptyList(),
    val filterOrder: Int = 0
) : Parcelable, Serializable {

    constructor(
        pageId: String = UUID.randomUUID().toString(),
        polygon: List<PointF> = emptyList(),
        detectionStatus: DetectionResult = DetectionResult.OK
    ) : this(pageId, polygon, detectionStatus, ImageFilterType.NONE, ImageSize())

    constructor(
        pageId: String,
        polygon: List<PointF>,
        detectionStatus: DetectionResult,
        filter: ImageFilterType
    ) : this(pageId, polygon, detectionStatus, filter, ImageSize())

    /**
     * Tunes default to empty and filterOrder to 0 when only the first five values are known.
     */
    constructor(
        pageId: String,
        polygon: List<PointF>,
        detectionStatus: DetectionResult,
        filter: ImageFilterType,
        documentImageSizeLimit: ImageSize
    ) : this(pageId, polygon, detectionStatus, filter, documentImageSizeLimit, emptyList(), 0)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pageId)
        // The count goes before the points so the reader knows how many parcelables follow.
        parcel.writeInt(polygon.size)

        for (point in polygon) {
            parcel.writeParcelable(point, flags)
        }

        // Enums are written by name and read with valueOf, so a name the reading side does not
        // know throws IllegalArgumentException.
        parcel.writeString(detectionStatus.name)
        parcel.writeString(filter.name)

        parcel.writeSerializable(documentImageSizeLimit)

        parcel.writeInt(tunes.size)
        for (tuneOperation in tunes) {
            parcel.writeParcelable(tuneOperation, flags)
        }

        // filterOrder is written last and must stay last to match createFromParcel.
        parcel.writeInt(filterOrder)
    }

    companion object {

        @JvmField
        val CREATOR = PageCreator()

    }

    /**
     * Width and height default to Integer.MAX_VALUE. Equality and hashing are by value, because
     * this is not a data class.
     */
    class ImageSize(
        val width: Int = Integer.MAX_VALUE,
        val height: Int = Integer.MAX_VALUE
    ) : Serializable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ImageSize) return false

            if (width != other.width) return false
            if (height != other.height) return false

            return true
        }

        /**
         * For example, width 2 and height 3 give 31 * 2 + 3 = 65.
         */
        override fun hashCode(): Int = 31 * width + height
        override fun toString(): String {
            return "Size(width=$width, height=$height)"
        }
    }

    class PageCreator : Parcelable.Creator<Page> {

        override fun createFromParcel(parcel: Parcel): Page {

            // The !! throws NullPointerException if the parcel holds a null string at this
            // position.
            val id = parcel.readString()!!

            val polygonSize = parcel.readInt()
            val polygon = ArrayList<PointF>(polygonSize)
            var index = polygonSize
            // Counts down from the written size, reading one PointF per pass.
            while (index != 0) {
                // Page's class loader is used to unmarshal the stored parcelables.
                polygon.add(parcel.readParcelable<PointF>(Page::class.java.classLoader)!!)
                index--
            }

            val documentScanStatus = DetectionResult.valueOf(parcel.readString()!!)
            val documentImageFilterType = ImageFilterType.valueOf(parcel.readString()!!)
            // Throws ClassCastException if the serialized object at this position is not an
            // ImageSize.
            val documentImageSizeLimit = parcel.readSerializable() as Page.ImageSize

            val tuneOperationSize = parcel.readInt()
            val tunes = ArrayList<TuneOperation>(tuneOperationSize)
            index = tuneOperationSize
            while (index != 0) {
                tunes.add(parcel.readParcelable<TuneOperation>(Page::class.java.classLoader)!!)
                index--
            }

            val filterOrder = parcel.readInt()

            return Page(
                id,
                polygon,
                documentScanStatus,
                documentImageFilterType,
                documentImageSizeLimit,
                tunes,
                filterOrder
            )
        }

        override fun newArray(size: Int): Array<Page?> {
            return arrayOfNulls(size)
        }

    }

}

package app.camera

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Representation as a range of possible camera zoom values.
 */
public data class ZoomRange(
    /**
     * The lower range of the zoom value meaning zero zoom.
     * Default is `0F`.
     */
    public val minZoomFactor: Float = 0f,
    /**
     * The upper range of the zoom value.
     * Default is `1F`.
     */
    public val maxZoomFactor: Float = 1f,
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel: min first, then max.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(minZoomFactor)
        parcel.writeFloat(maxZoomFactor)
    }

    public class ZoomRangeCreator : Parcelable.Creator<ZoomRange> {
        /**
         * Kotlin evaluates the arguments left to right, so min is read before max, matching
         * writeToParcel.
         */
        override fun createFromParcel(source: Parcel): ZoomRange = ZoomRange(minZoomFactor = source.readFloat(), maxZoomFactor = source.readFloat())

        override fun newArray(size: Int): Array<ZoomRange?> = arrayOfNulls(size)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<ZoomRange> = ZoomRangeCreator()
    }
}

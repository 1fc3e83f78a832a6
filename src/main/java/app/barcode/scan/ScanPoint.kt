/*
 * A parcelable 2D point holding float x and y coordinates, with an empty companion.
 */
package app.barcode.scan

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A 2D point.
 */
@Parcelize
class ScanPoint(private val x: Float, private val y: Float): Parcelable {
    companion object
}

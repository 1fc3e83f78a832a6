package app.barcode.scan

import android.graphics.Bitmap
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Defines barcode scanning result.
 */
@Parcelize
class BarcodeResult2(
        val barcodeItems: List<BarcodeResult>,
        private val timestamp: Long = System.currentTimeMillis()
): Parcelable {

    /**
     * Camera preview frame, if one was saved. Not written to the parcel.
     */
    var previewFrame: Bitmap? = null
        private set

    /**
     * Parcelize writes only primary-constructor properties, so a result rebuilt from a parcel
     * always has a null preview frame.
     */
    constructor(
            barcodeItems: List<BarcodeResult>,
            timestamp: Long = System.currentTimeMillis(),
            previewFrame: Bitmap?
    ) : this(barcodeItems, timestamp) {
        this.previewFrame = previewFrame
    }
}

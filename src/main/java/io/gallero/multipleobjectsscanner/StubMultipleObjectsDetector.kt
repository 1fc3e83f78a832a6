/*
 * Does no detection: both detection methods return an empty polygon list and the parameters are
 * ignored, so callers get no results and no errors.
 */
package io.gallero.multipleobjectsscanner

import android.graphics.Bitmap
import io.gallero.multipleobjectsscanner.model.Polygon

internal class StubMultipleObjectsDetector : MultipleObjectsDetector {
    override fun detectOnNV21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): List<Polygon> = emptyList()

    override fun setParams(params: MultipleObjectsDetector.Params) {
    }

    override fun detectOnBitmap(image: Bitmap, orientation: Int) = emptyList<Polygon>()
}

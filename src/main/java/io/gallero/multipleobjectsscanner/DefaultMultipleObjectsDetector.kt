/*
 * Runs polygon detection by handing either a Bitmap or an NV21 byte buffer, plus the current
 * minimum and maximum aspect ratios, to native functions, and logs how long each call took in
 * seconds. Both detection paths read params at call time, so setParams only affects later calls.
 */
package io.gallero.multipleobjectsscanner

import android.graphics.Bitmap
import android.util.Log
import io.gallero.multipleobjectsscanner.model.Polygon

internal class DefaultMultipleObjectsDetector : MultipleObjectsDetector {

    /**
     * Starts with the Params defaults of 1 and 2; Params itself rejects a maximum that is not
     * greater than the minimum.
     */
    private var params = MultipleObjectsDetector.Params()

    override fun detectOnBitmap(image: Bitmap, orientation: Int): List<Polygon> {
        val t1 = System.currentTimeMillis()
        try {
            return detectBitmap(image, orientation, params.minAspectRatio, params.maxAspectRatio)
        } finally {
            Log.d(
                "MultipleObjectsDetector",
                "Total recognition (sec): ${(System.currentTimeMillis() - t1).toFloat() / 1000}"
            )
        }
    }

    override fun detectOnNV21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): List<Polygon> {
        val t1 = System.currentTimeMillis()
        try {
            return detectNV21(
                nv21,
                width,
                height,
                orientation,
                params.minAspectRatio,
                params.maxAspectRatio
            )
        } finally {
            Log.d(
                "MultipleObjectsDetector",
                "Total recognition (sec): ${(System.currentTimeMillis() - t1).toFloat() / 1000}"
            )
        }
    }

    override fun setParams(params: MultipleObjectsDetector.Params) {
        this.params = params
    }

    private external fun detectNV21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        minAspectRatio: Float,
        maxAspectRatio: Float,
    ): List<Polygon>

    private external fun detectBitmap(
        image: Bitmap,
        orientation: Int,
        minAspectRatio: Float,
        maxAspectRatio: Float,
    ): List<Polygon>
}

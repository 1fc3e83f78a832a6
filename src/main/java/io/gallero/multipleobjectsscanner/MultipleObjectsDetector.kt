package io.gallero.multipleobjectsscanner

import android.graphics.Bitmap
import io.gallero.multipleobjectsscanner.model.Polygon

interface MultipleObjectsDetector {
    /**
     * Configuration of detector
     * @property minAspectRatio minimal aspect ratio
     * @property maxAspectRatio maximum aspect ratio
     */
    data class Params(
        val minAspectRatio: Float = 1f,
        val maxAspectRatio: Float = 2f
    ) {
        /**
         * Strict inequality: equal bounds such as 2 and 2 throw IllegalArgumentException at
         * construction, while the defaults 1 and 2 pass.
         */
        init {
            require(maxAspectRatio > minAspectRatio) { "maxAspectRatio must be greater than minAspectRatio" }
        }
    }

    /**
     * Sets parameters of detection
     */
    fun setParams(params: Params)

    /**
     * Runs detection on bitmap
     * @param image input image
     * @return list of polygons in original image coordinates
     */
    fun detectOnBitmap(image: Bitmap): List<Polygon> {
        // Orientation 0 is assumed when the caller gives none.
        return detectOnBitmap(image, 0)
    }

    /**
     * Runs detection on bitmap
     * @param image input image
     * @param orientation input image orientation
     * @return list of polygons in original image coordinates
     */
    fun detectOnBitmap(image: Bitmap, orientation: Int): List<Polygon>

    /**
     * Runs detection functionality on NV21 buffer
     * @param nv21 buffer to be analyzed
     * @param width buffer width
     * @param height buffer height
     * @param orientation buffer original orientation
     * @return points in original image coordinates
     */
    fun detectOnNV21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): List<Polygon>
}

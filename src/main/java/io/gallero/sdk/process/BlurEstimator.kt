package io.gallero.sdk.process

import android.graphics.Bitmap

/**
 * Estimates how blurred an image is, from NV21, JPEG, BGR or Bitmap input.
 */
interface BlurEstimator {
    fun estimate(nv21: ByteArray, width: Int, height: Int, orientation: Int): Float

    fun estimateInJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): Float

    fun estimateInBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): Float

    fun estimateInBitmap(bitmap: Bitmap, orientation: Int): Float
}

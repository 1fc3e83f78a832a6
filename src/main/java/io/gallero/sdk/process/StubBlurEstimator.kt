/*
 * Placeholder BlurEstimator that ignores every input, so callers can run without native blur code.
 */
package io.gallero.sdk.process

import android.graphics.Bitmap

/**
 * Stub [BlurEstimator] that always reports a blur value of 0.
 */
class StubBlurEstimator : BlurEstimator {
    /**
     * None of the parameters are read, so no size, format or orientation is ever checked.
     */
    override fun estimate(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): Float {
        return 0f
    }

    override fun estimateInJPEG(
        jpeg: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): Float {
        return 0f
    }

    override fun estimateInBGR(
        bgr: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): Float {
        return 0f
    }

    override fun estimateInBitmap(
        bitmap: Bitmap,
        orientation: Int,
    ): Float {
        return 0f
    }
}

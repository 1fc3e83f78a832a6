/*
 * Wraps native blur estimation. The constructor hands the model path to native code, and each
 * public estimate method forwards one image form (NV21, JPEG or BGR bytes, or a Bitmap) together
 * with its orientation. Each one narrows the native Double result to Float.
 */
package io.gallero.sdk.process

import android.graphics.Bitmap

class NativeBlurEstimator(modelPath: String) {
    init {
        // ctor runs during construction, so the native side receives the model path before any
        // estimate call.
        ctor(modelPath)
    }

    private external fun ctor(tessDataPath: String)

    private external fun calcBlur(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): Double

    private external fun calcBlurJPEG(
        jpeg: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): Double

    private external fun calcBlurBGR(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): Double

    private external fun calcBlurBitmap(
        bitmap: Bitmap,
        orientation: Int,
    ): Double

    fun estimate(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): Float {
        // Narrowing to Float keeps about seven significant digits of the native Double.
        return calcBlur(nv21, width, height, orientation).toFloat()
    }

    fun estimateInJPEG(
        jpeg: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): Float {
        return calcBlurJPEG(jpeg, width, height, orientation).toFloat()
    }

    fun estimateInBGR(
        bgr: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): Float {
        return calcBlurBGR(bgr, width, height, orientation).toFloat()
    }

    fun estimateInBitmap(
        bitmap: Bitmap,
        orientation: Int,
    ): Float {
        return calcBlurBitmap(bitmap, orientation).toFloat()
    }
}

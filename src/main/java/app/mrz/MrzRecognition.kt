/*
 * Declares MRZ recognition over JPEG or NV21 image bytes, either across the whole frame or limited
 * to a finder rectangle with a detectMRZ flag. Each method returns a nullable
 * MRZRecognitionResult.
 */
package app.mrz

import android.graphics.Rect
import io.gallero.mrzscanner.model.MRZRecognitionResult

interface MrzRecognition {
    fun recognizeJpeg(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): MRZRecognitionResult?

    fun recognizeNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): MRZRecognitionResult?

    fun recognizeJpegInArea(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ): MRZRecognitionResult?

    fun recognizeNv21InArea(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ): MRZRecognitionResult?
}

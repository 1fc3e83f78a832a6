package io.gallero.hicscanner

import android.graphics.Rect

import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult

/**
 * Health insurance card recognizer engine
 *
 * @param ocrBlobsPath is the directory of the OCR trained data.
 * @param validationType tells which cards are validated.
 */
class HICRecognizer(ocrBlobsPath: String, validationType: HealthInsuranceCardValidationType) {
    /**
     * Created once in init and never reassigned; every native call below passes this same handle.
     */
    private val nativeHandle: Long = ctor(ocrBlobsPath, validationType.ordinal)

    /**
     * Detect and recognize a card within areaRect of an NV21 (YUV) image. Returns null when no card was found.
     */
    @Synchronized
    fun detectAndRecognizeInAreaFromNV21(nv21: ByteArray, width: Int, height: Int, areaRect: Rect, orientation: Int): HealthInsuranceCardRecognitionResult?
    {
        // Rect is passed as left, top, width, height.
        return recognizeInArea(nativeHandle, nv21, width, height, areaRect.left, areaRect.top, areaRect.width(), areaRect.height(), orientation)
    }

    /**
     * Detect and recognize a card in an NV21 (YUV) image. Returns null when no card was found.
     */
    @Synchronized
    fun detectAndRecognizeFromNV21(nv21: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult?
    {
        return recognize(nativeHandle, nv21, width, height, orientation)
    }

    /**
     * Native handles cleanup
     *
     * @see java.lang.Object.finalize
     */
    fun finalize()
    {
        dtor(nativeHandle)
    }

    private external fun ctor(ocrBlobsPath: String, validationType: Int): Long
    private external fun dtor(coreInstancePtr: Long)
    private external fun recognize(coreInstancePtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult?
    private external fun recognizeInArea(coreInstancePtr: Long, nv21: ByteArray, width: Int, height: Int, areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int, orientation: Int): HealthInsuranceCardRecognitionResult?
}

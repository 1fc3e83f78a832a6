package io.gallero.mrzscanner

import android.graphics.Rect

import io.gallero.mrzscanner.model.MRZRecognitionResult

/**
 * MRZ recognizer engine
 *
 * @param ocrBlobsPath is the directory of the OCR trained data.
 * @param cascadePath is the MRZ cascade file.
 */
class MRZRecognizer(ocrBlobsPath: String, cascadePath: String) {
    /**
     * Created once in init and never reassigned; every native call below passes this same handle.
     */
    private val nativeHandle: Long = ctor(ocrBlobsPath, cascadePath)

    /**
     * Recognize the MRZ in a JPEG image. Returns null when nothing was recognized.
     */
    @Synchronized
    fun recognizeMRZJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): MRZRecognitionResult?
    {
        return recognizeJPEG(nativeHandle, jpeg, width, height, orientation)
    }

    /**
     * Recognize the MRZ in an NV21 (YUV) image. Returns null when nothing was recognized.
     */
    @Synchronized
    fun recognizeMRZ(nv21: ByteArray, width: Int, height: Int, orientation: Int): MRZRecognitionResult?
    {
        return recognize(nativeHandle, nv21, width, height, orientation)
    }

    /**
     * Recognize the MRZ within areaRect of a JPEG image.
     *
     * @param detectMRZ tells whether the MRZ is searched for inside the area or the area is taken as the MRZ.
     */
    @Synchronized
    fun recognizeMRZInAreaJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int, areaRect: Rect, detectMRZ: Boolean): MRZRecognitionResult?
    {
        // Rect is passed as left, top, width, height, like the barcode scanner does.
        return recognizeInAreaJPEG(nativeHandle, jpeg, width, height, orientation, areaRect.left, areaRect.top, areaRect.width(), areaRect.height(), detectMRZ)
    }

    /**
     * Recognize the MRZ within areaRect of an NV21 (YUV) image.
     */
    @Synchronized
    fun recognizeInAreaNV21(nv21: ByteArray, width: Int, height: Int, orientation: Int, areaRect: Rect, detectMRZ: Boolean): MRZRecognitionResult?
    {
        return recognizeInArea(nativeHandle, nv21, width, height, orientation, areaRect.left, areaRect.top, areaRect.width(), areaRect.height(), detectMRZ)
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

    private external fun ctor(ocrBlobsPath: String, cascadePath: String): Long
    private external fun dtor(coreInstancePtr: Long)
    private external fun recognize(coreInstancePtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int): MRZRecognitionResult?
    private external fun recognizeJPEG(coreInstancePtr: Long, jpeg: ByteArray, width: Int, height: Int, orientation: Int): MRZRecognitionResult?
    private external fun recognizeInArea(coreInstancePtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int, areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int, detectMRZ: Boolean): MRZRecognitionResult?
    private external fun recognizeInAreaJPEG(coreInstancePtr: Long, jpeg: ByteArray, width: Int, height: Int, orientation: Int, areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int, detectMRZ: Boolean): MRZRecognitionResult?
}

package io.gallero.dcscanner

import android.graphics.Bitmap

import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo

/**
 * Disability certificate recognizer engine
 *
 * @param ocrBlobsPath is the directory of the OCR trained data.
 * @param modelsPath is the directory of the certificate form models.
 */
class DisabilityCertificateRecognizer(ocrBlobsPath: String, modelsPath: String) {
    /**
     * Created once in init and never reassigned; every native call below passes this same handle.
     */
    private val nativeHandle: Long = ctor(ocrBlobsPath, modelsPath)

    /**
     * Recognize a certificate in the bitmap. Returns null when nothing was recognized.
     */
    @Synchronized
    fun recognizeDCBitmap(bitmap: Bitmap, orientation: Int): DisabilityCertificateRecognizerResultInfo?
    {
        return recognizeBitmap(nativeHandle, bitmap, orientation)
    }

    /**
     * Recognize a certificate in an NV21 (YUV) image. Returns null when nothing was recognized.
     */
    @Synchronized
    fun recognizeDC(nv21: ByteArray, width: Int, height: Int, orientation: Int): DisabilityCertificateRecognizerResultInfo?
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

    private external fun ctor(ocrBlobsPath: String, modelsPath: String): Long
    private external fun dtor(coreInstancePtr: Long)
    private external fun recognize(coreInstancePtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int): DisabilityCertificateRecognizerResultInfo?
    private external fun recognizeBitmap(coreInstancePtr: Long, bitmap: Bitmap, orientation: Int): DisabilityCertificateRecognizerResultInfo?
}

package io.gallero.idcardscanner

import android.graphics.Rect

/**
 * ID card scanner engine
 *
 * @param ocrBlobsPath is the directory of the OCR trained data.
 */
class NativeIdCardScanner(ocrBlobsPath: String) {
    /**
     * Created once in init and never reassigned; every native call below passes this same handle.
     */
    private val nativeHandle: Long = ctor(ocrBlobsPath)

    /**
     * Frames less sharp than score are not recognized.
     */
    @Synchronized
    fun setAcceptedSharpnessScore(score: Float) {
        setAcceptedSharpnessScore(nativeHandle, score)
    }

    /**
     * Only the given document types are reported. The ordinal is the native code.
     */
    @Synchronized
    fun setAcceptedDocumentTypes(types: List<IdScanResult.DocumentType>) {
        setAcceptedDocumentTypes(nativeHandle, IntArray(types.size) { i -> types[i].ordinal })
    }

    /**
     * Search for an ID card in the image.
     *
     * @param nv21 is NV21 (YUV) image bytecode.
     * @param finderRect is the area to search in, or null for the whole image.
     * @param shouldRecognize tells whether the fields are recognized or the card is only detected.
     *
     * @return the result, or null when the engine produced none.
     */
    @Synchronized
    fun scanNv21(nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?, shouldRecognize: Boolean): IdScanResult?
    {
        return scan(nativeHandle, nv21, width, height, orientation, finderRect, shouldRecognize)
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

    private external fun ctor(ocrBlobsPath: String): Long
    private external fun dtor(coreInstancePtr: Long)
    private external fun setAcceptedSharpnessScore(coreInstancePtr: Long, score: Float)
    private external fun setAcceptedDocumentTypes(coreInstancePtr: Long, types: IntArray)
    private external fun scan(coreInstancePtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?, shouldRecognize: Boolean): IdScanResult?
}

package io.gallero.textorientation

/**
 * Text orientation engine
 *
 * @param ocrBlobsPath directory of the OCR blobs the engine loads.
 */
class TextOrientationRecognizer(ocrBlobsPath: String) {

    private val nativeHandle: Long = ctor(ocrBlobsPath)

    /**
     * Frees the native engine.
     *
     * @see java.lang.Object.finalize
     */
    fun finalize() {
        dtor(nativeHandle)
    }

    private external fun ctor(ocrBlobsPath: String): Long
    private external fun dtor(nativeHandle: Long)
}

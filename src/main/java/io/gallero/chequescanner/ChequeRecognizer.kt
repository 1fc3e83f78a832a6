package io.gallero.chequescanner

/**
 * Cheque recognizer engine
 *
 * @param modelPath is the digit recognition model file.
 */
class ChequeRecognizer(modelPath: String) {
    /**
     * Created once in init and never reassigned.
     */
    private val nativeHandle: Long = ctor(modelPath)

    /**
     * Native handles cleanup
     *
     * @see java.lang.Object.finalize
     */
    fun finalize()
    {
        dtor(nativeHandle)
    }

    private external fun ctor(modelPath: String): Long
    private external fun dtor(coreInstancePtr: Long)
}

package io.gallero.licenseplate

import android.graphics.Rect

/**
 * License plate scanner engine
 *
 * @param ocrBlobsPath is the directory of the OCR trained data.
 */
class NativeLicensePlateScanner(ocrBlobsPath: String) {
    /**
     * Created once in init and never reassigned; every native call below passes this same handle.
     */
    private val nativeHandle: Long = ctor(ocrBlobsPath)
    private var config: NativeLicensePlateScannerConfig? = null

    /**
     * Search for a license plate in the image. Frames are queued natively until a plate is read
     * often enough.
     *
     * @param finderRect is the area to search in, or null for the whole image.
     *
     * @return the plate, or null when none was read.
     */
    @Synchronized
    fun scanNv21(nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?): NativeLicensePlateScanResult?
    {
        return scan(nativeHandle, nv21, width, height, orientation, finderRect)
    }

    /**
     * Drops the frames queued for recognition.
     */
    @Synchronized
    fun cleanRecognitionQueue() {
        cleanQueue(nativeHandle)
    }

    /**
     * Sends every config field, replacing the native settings as a whole.
     */
    @Synchronized
    fun setConfiguration(config: NativeLicensePlateScannerConfig) {
        this.config = config
        setConfiguration(nativeHandle, config.frameSkip, config.maxAttempts, config.strategyId, config.validation)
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
    private external fun cleanQueue(coreInstancePtr: Long)
    private external fun setConfiguration(coreInstancePtr: Long, frameSkip: Int, maxAttempts: Int, strategyId: Int, validation: Boolean)
    private external fun scan(coreInstancePtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?): NativeLicensePlateScanResult?
}

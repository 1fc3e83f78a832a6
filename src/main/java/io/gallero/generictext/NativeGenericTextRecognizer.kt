package io.gallero.generictext

import android.graphics.Rect

/**
 * Generic text line recognizer engine
 *
 * @param ocrBlobsPath is the directory of the OCR trained data.
 */
class NativeGenericTextRecognizer(ocrBlobsPath: String) {
    /**
     * Created once in init and never reassigned; every native call below passes this same handle.
     */
    private val nativeHandle: Long = ctor(ocrBlobsPath)
    private var config: NativeGenericTextRecognizerConfig? = null

    /**
     * Recognize a text line in the image.
     *
     * @param finderRect is the area to read, or null for the whole image. Word rects in the result
     * are relative to it.
     *
     * @return the text, or null when nothing was recognized.
     */
    @Synchronized
    fun scanNv21(nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?): NativeTextRecognitionResult?
    {
        return scan(nativeHandle, nv21, width, height, orientation, finderRect)
    }

    /**
     * Sends every config field, replacing the native settings as a whole. The native side keeps
     * the callbacks and calls them for each recognized string.
     */
    @Synchronized
    fun setConfiguration(config: NativeGenericTextRecognizerConfig) {
        this.config = config
        setConfiguration(
            nativeHandle,
            config.recognitionMode,
            config.pageSegmentationMode,
            config.minimumConfidence,
            config.validationEnabled,
            config.characterWhitelist,
            config.validatorPattern,
            config.filterStrategy,
            config.languages,
            config.validator,
            config.cleaner
        )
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
    private external fun setConfiguration(
        coreInstancePtr: Long,
        recognitionMode: Int,
        pageSegmentationMode: Int,
        minimumConfidence: Int,
        validationEnabled: Boolean,
        characterWhitelist: String,
        validatorPattern: String?,
        filterStrategy: Int,
        languages: String,
        validator: NativeGenericTextValidationCallback?,
        cleaner: NativeGenericTextCleanerCallback?
    )
    private external fun scan(coreInstancePtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?): NativeTextRecognitionResult?
}

package app.ocr3

import android.graphics.Rect
import app.document.OcrLanguage

/**
 * Implements methods to launch generic text recognition on an input image.
 */
interface GenericTextRecognizer {

    interface Validator {

        /**
         * Receives recognized text and returns whether it is accepted.
         */
        fun validate(text: String): Boolean
    }

    interface TextCleaner {

        fun process(rawText: String): String
    }

    /**
     * Recognize generic text on a NV21 frame.
     *
     * @param nv21         Input frame in NV21 format.
     * @param width        Input frame width.
     * @param height       Input frame height.
     * @param orientation  Input frame orientation.
     * @param finderRect   Scan bounds (rectangle).
     *
     * @return The recognition result, or null if nothing was recognized.
     */
    fun recognize(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect?
    ): GenericTextRecognitionResult?

    var pageSegmentationMode: Int

    /**
     * Minimum scan confidence level.
     */
    var minimumConfidence: Int

    /**
     * The filter strategy (default: `Document`).
     */
    var filterStrategy: TextScanMode

    var characterWhitelist: Set<Char>

    var recognitionMode: Int

    /**
     * Passing null removes a previously set cleaner.
     */
    fun setCleanerCallback(callback: TextCleaner?)

    var languages: Set<OcrLanguage>

    /**
     * Pattern and callback are replaced together; passing nulls clears both.
     */
    fun setValidator(pattern: String?, callback: Validator?)

    var validationEnabled: Boolean
}

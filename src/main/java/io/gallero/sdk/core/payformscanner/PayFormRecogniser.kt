/*
 * Wraps native form detection and field recognition for NV21 or BGR camera frames and for JPEG
 * data. The constructor hands two file paths to native code, and every later call goes straight to
 * native methods, with orientation passed through unchanged. The preVerify methods pair the
 * possibly null detected form with the input frame and its size. The recognize methods wrap the
 * returned field list, or fall back to a result built with no arguments when native code returns
 * null.
 */
package io.gallero.sdk.core.payformscanner

import io.gallero.sdk.core.payformscanner.model.DetectedForm
import io.gallero.sdk.core.payformscanner.model.PayFormRecognitionResult
import io.gallero.sdk.core.payformscanner.model.RecognizedField

class PayFormRecogniser(tessDataPath: String, banksFilePath: String) {

    init {
        // Runs once per instance, before any other call can reach native code; nothing it returns
        // is kept.
        ctor(tessDataPath, banksFilePath)
    }

    // detect

    fun preVerifyForm(image: ByteArray, previewWidth: Int, previewHeight: Int, orientation: Int): DetectionResult {
        val form = detect(image, previewWidth, previewHeight, orientation)
        // lastFrame holds the caller's array itself, not a copy, so reusing that camera buffer
        // changes the stored frame.
        return DetectionResult(form, image, previewWidth, previewHeight)
    }

    fun preVerifyFormBGR(image: ByteArray, previewWidth: Int, previewHeight: Int, orientation: Int): DetectionResult {
        val form = detectBGR(image, previewWidth, previewHeight, orientation)
        return DetectionResult(form, image, previewWidth, previewHeight)
    }

    // recognize

    fun recognizeForm(nv21: ByteArray, width: Int, height: Int, orientation: Int): PayFormRecognitionResult {
        // A null field list from native code yields the no-argument result rather than null, while
        // an empty list is still wrapped.
        return recognize(nv21, width, height, orientation)?.let { PayFormRecognitionResult(it) }
            ?: PayFormRecognitionResult()
    }

    fun recognizeFormBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): PayFormRecognitionResult {
        return recognizeBGR(bgr, width, height, orientation)?.let { PayFormRecognitionResult(it) }
            ?: PayFormRecognitionResult()
    }

    fun recognizeFormJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): PayFormRecognitionResult {
        return recognizeJPEG(jpeg, width, height, orientation)?.let { PayFormRecognitionResult(it) }
            ?: PayFormRecognitionResult()
    }

    @Suppress("KotlinJniMissingFunction")
    private external fun ctor(tessPath: String, banksFile: String)

    private external fun detect(image: ByteArray, width: Int, height: Int, orientation: Int): DetectedForm?

    private external fun detectBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): DetectedForm?

    private external fun recognize(nv21: ByteArray, width: Int, height: Int, orientation: Int): List<RecognizedField>?

    private external fun recognizeBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): List<RecognizedField>?

    private external fun recognizeJPEG(bgr: ByteArray, width: Int, height: Int, orientation: Int): List<RecognizedField>?
}

package scanner.payform

import io.gallero.sdk.core.payformscanner.DetectionResult
import io.gallero.sdk.core.payformscanner.model.PayFormRecognitionResult

/**
 * Contract for pay form scanning: detectForm is a quick preview check, and the recognize methods
 * return full results. Every method may return null, and LicenseCheckPayFormRecognizer always
 * does.
 */
interface PayFormRecognizer {

    /**
     * Tries to detect a pay form on a preview image.
     *
     * @param nv21    a buffer in NV21 format.
     * @param previewWidth the preview image's width.
     * @param previewHeight the preview image's height.
     * @param orientation the captured preview image's rotation.
     * @return the pay form detection result.
     */
    fun detectForm(nv21: ByteArray, previewWidth: Int, previewHeight: Int, orientation: Int): DetectionResult?

    /**
     * Tries to recognize a pay form from a byte array in NV21 format.
     * @param nv21 a buffer in NV21 format.
     * @param width the image's width.
     * @param height the image's height.
     * @param orientation the captured image's rotation.
     * @return the pay form recognition result.
     */
    fun recognizeForm(nv21: ByteArray, width: Int, height: Int, orientation: Int): PayFormRecognitionResult?


    /**
     * Tries to recognize an pay form from a byte array in JPEG format.
     * @param jpeg a buffer in JPEG format.
     * @param width the image's width.
     * @param height the image's height.
     * @param orientation the captured image's rotation.
     * @return the pay form recognition result.
     */
    fun recognizeFormJpeg(jpeg: ByteArray, width: Int, height: Int, orientation: Int): PayFormRecognitionResult?

}

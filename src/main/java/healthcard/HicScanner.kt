package healthcard

import android.graphics.Rect
import io.gallero.hicscanner.HealthInsuranceCardValidationType
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult

/**
 * Lets the frame handler switch between the SDK recognizer and a license-check-only
 * implementation. Both methods may return null, and callers fall back from the area scan to the
 * full frame.
 */
interface HicScanner {

    /**
     * Function will return the recognized information which was found in the selected finder rectangle.
     * It will return null if the SDK were unable to recognize any Health Insurance Card.
     */
    fun recognizeInArea(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect
    ): HealthInsuranceCardRecognitionResult?

    /**
     * Function will return the recognized information in the preview frame.
     * It will return null if the SDK were unable to recognize any Health Insurance Card.
     */
    fun recognize(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult?

    /**
     * Function sets the validation type.
     */
    fun setValidationType(validationType: HealthInsuranceCardValidationType)
}

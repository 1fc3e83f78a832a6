/*
 * A PayFormRecognizer that never recognizes anything: every method only runs a PayformDetection
 * license check through SapManager, skipped when it is null, and returns null.
 */
package scanner.payform

import io.gallero.sap.SapManager
import io.gallero.sdk.core.payformscanner.DetectionResult
import io.gallero.sdk.core.payformscanner.model.PayFormRecognitionResult
import license2.SdkFeature

class LicenseCheckPayFormRecognizer(private val sapManager: SapManager?): PayFormRecognizer {

    override fun detectForm(image: ByteArray, previewWidth: Int, previewHeight: Int, orientation: Int): DetectionResult? {
        // Any outcome of the check comes from checkLicenseStatus itself; nothing here inspects it,
        // and the image arguments are ignored.
        sapManager?.checkLicenseStatus(SdkFeature.PayformDetection)
        return null
    }

    override fun recognizeForm(nv21: ByteArray, width: Int, height: Int, orientation: Int): PayFormRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.PayformDetection)
        return null
    }

    override fun recognizeFormJpeg(jpeg: ByteArray, width: Int, height: Int, orientation: Int): PayFormRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.PayformDetection)
        return null
    }
}

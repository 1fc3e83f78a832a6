/*
 * Implements HicScanner without doing any recognition. Both recognize methods only query the
 * optional SapManager for the EHIC recognition license and then return null. Setting the
 * validation type has no effect.
 */
package healthcard

import android.graphics.Rect
import io.gallero.hicscanner.HealthInsuranceCardValidationType
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sap.SapManager
import license2.SdkFeature

class SapHicScanner(private val sapManager: SapManager?) : HicScanner
{
    /**
     * Only checks the license status; always returns null.
     */
    override fun recognizeInArea(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect
    ): HealthInsuranceCardRecognitionResult?
    {
        // The license result is discarded; with a null manager, no check runs.
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)

        return null
    }

    /**
     * Only checks the license status; always returns null.
     */
    override fun recognize(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult?
    {
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    // No validation type is stored, because neither recognize method uses one.
    override fun setValidationType(validationType: HealthInsuranceCardValidationType)
    {
        // no-op
    }
}

/*
 * Implements DcRecognizer by checking the DisabilityCertRecognition license feature on the given
 * SapManager, a check skipped when the manager is null. Both methods then return null without
 * looking at the image.
 */
package lorsalin

import android.graphics.Bitmap
import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo
import io.gallero.sap.SapManager
import license2.SdkFeature

class LicensedDcRecognizer(
    private var sapManager: SapManager?,
) : DcRecognizer {
    override fun recognizeBitmap(
        image: Bitmap,
        orientation: Int,
    ): DisabilityCertificateRecognizerResultInfo? {

        sapManager?.checkLicenseStatus(SdkFeature.DisabilityCertRecognition)

        return null
    }

    override fun recognizeNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): DisabilityCertificateRecognizerResultInfo? {

        sapManager?.checkLicenseStatus(SdkFeature.DisabilityCertRecognition)

        return null
    }
}

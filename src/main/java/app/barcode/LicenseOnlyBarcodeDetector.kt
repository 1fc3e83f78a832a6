/*
 * Satisfies the detector contract without any decoding. Every detect method only asks the license
 * manager, when one is given, for the Barcode status, ignores the answer and returns null.
 */
package app.barcode

import android.graphics.Bitmap
import android.graphics.Rect
import app.barcode.scan.BarcodeResult2
import app.barcode.scan.BarcodeScannerConfigurator
import io.gallero.sap.SapManager
import license2.SdkFeature

class LicenseOnlyBarcodeDetector(private val sapManager: SapManager?) :
    BarcodeDetector {
    override fun detectInBitmap(bitmap: Bitmap, frameOrientation: Int): BarcodeResult2? {
        // The status is not used, and with a null manager the call is skipped; null is returned
        // either way.
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectInNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): BarcodeResult2? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectInRgba(
        img: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): BarcodeResult2? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectInNv21Area(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int,
        finderRect: Rect?
    ): BarcodeResult2? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    /**
     * Config changes are ignored, since nothing here reads a config.
     */
    override fun updateConfig(mutatingFunc: BarcodeScannerConfigurator.() -> Unit) {
    }
}

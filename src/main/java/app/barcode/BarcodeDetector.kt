/*
 * Declares barcode detection on a frame given as a Bitmap, as NV21 bytes, as RGBA bytes, or as
 * NV21 within an optional finder rectangle. Each call returns a nullable BarcodeResult2.
 */
package app.barcode

import android.graphics.Bitmap
import android.graphics.Rect
import app.barcode.scan.BarcodeResult2
import app.barcode.scan.BarcodeScannerConfigurator

interface BarcodeDetector {
    fun detectInBitmap(bitmap: Bitmap, frameOrientation: Int): BarcodeResult2?
    fun detectInNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeResult2?
    fun detectInRgba(img: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeResult2?
    fun detectInNv21Area(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int,
        finderRect: Rect?
    ): BarcodeResult2?

    fun updateConfig(mutatingFunc: BarcodeScannerConfigurator.() -> Unit)
}

/*
 * Decodes barcodes from bitmap, RGBA and NV21 frames with the Gallero BarcodeScanner. Each detect
 * method returns null when enabled is false or the Barcode license check fails. Otherwise it scans
 * the frame and converts the result through toScanResult, which filters by accepted document
 * formats and builds a preview bitmap only if the config asks for one. updateConfig and setConfig
 * keep the scanner and the local config copy in step.
 */
package app.barcode

import android.graphics.Bitmap
import android.graphics.Rect
import app.barcode.scan.BarcodeResult
import app.barcode.scan.BarcodeResult2
import app.barcode.scan.BarcodeScannerConfig2
import app.barcode.scan.BarcodeScannerConfigurator
import app.barcode.scan.fromCore
import io.gallero.barcodescanner.BarcodeScanner
import io.gallero.barcodescanner.model.BarcodeItem
import io.gallero.barcodescanner.model.BarcodeScannerResult
import io.gallero.sdk.ui.camera.util.PreviewImageUtil
import license.SapManagerHolder
import license2.SdkFeature
import logging.log
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

class GalleroBarcodeDetector : BarcodeDetector {

    private val clock = log()
    private var config = BarcodeScannerConfig2()
    private val enabled = AtomicBoolean(true)
    /**
     * The scanner is built from the default config at construction, and later changes reach it
     * only through setConfig.
     */
    private val scanner = BarcodeScanner(config.toCore())
    private val sapManager = SapManagerHolder.requireManager()

    override fun detectInBitmap(bitmap: Bitmap, frameOrientation: Int): BarcodeResult2? {
        // succeeds only while the detector is disabled
        if (enabled.compareAndSet(false, false)) {
            return null
        }
        // A failed license check is reported as null, the same as finding no barcode.
        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) {
            return null
        }
        return scanner.detectAndDecodeBitmap(bitmap, frameOrientation).toScanResult { bitmap }
    }

    override fun detectInNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int) =
        detectInNv21Area(nv21, width, height, frameOrientation, null)

    override fun detectInRgba(img: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeResult2? {
        if (enabled.compareAndSet(false, false)) {
            return null
        }
        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) {
            return null
        }
        return scanner.detectAndDecodeRgba(img, width, height, frameOrientation).toScanResult {
            // ARGB_8888 uses four bytes per pixel, so img must hold at least width * height * 4
            // bytes; a 640x480 frame needs 1,228,800.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                copyPixelsFromBuffer(ByteBuffer.wrap(img))
            }
        }
    }

    override fun detectInNv21Area(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect?): BarcodeResult2? {
        if (enabled.compareAndSet(false, false)) {
            return null
        }
        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) {
            return null
        }
        return (if (finderRect != null) {
            scanner.detectAndDecodeInArea(nv21, finderRect, width, height, frameOrientation)
        } else {
            scanner.detectAndDecode(nv21, width, height, frameOrientation)
        }).toScanResult {
            PreviewImageUtil.convertNV21ToBitmap(nv21, width, height, frameOrientation)
        }
    }


    /**
     * Receives a possibly null core result, and null or unsuccessful results map to null.
     * createPreview is invoked only when saveCameraPreviewFrame is set, so callers can put a
     * costly bitmap conversion in it.
     */
    private fun BarcodeScannerResult?.toScanResult(
        createPreview: () -> Bitmap
    ): BarcodeResult2? =
        if (this == null || !success) {
            null
        } else {
            this.detectedBarcodes
                .filter { it.matchesFormat() }
                .map {
                    BarcodeResult(
                        it.rawString,
                        it.rawBytes,
                        null,
                        it.type.fromCore(),
                        it.formattedResult,
                        null,
                        it.image
                    )
                }.ifEmpty {
                    // ifEmpty is inline, so this return exits toScanResult. If filtering leaves no
                    // barcodes, the whole result is null rather than an empty list.
                    return null
                }.let {
                    if (config.saveCameraPreviewFrame) {
                        BarcodeResult2(it, previewFrame = createPreview())
                    } else {
                        BarcodeResult2(it)
                    }
                }
        }

    override fun updateConfig(mutatingFunc: BarcodeScannerConfigurator.() -> Unit) {
        // The configurator is seeded with the current config, so the block only changes the fields
        // it touches before the result is applied.
        val newConfigurator = BarcodeScannerConfigurator(config).apply(mutatingFunc)
        setConfig(newConfigurator.getConfig())
    }

    fun setConfig(config: BarcodeScannerConfig2) {
        scanner.setConfig(config.toCore())
        this.config = config
    }

    private fun BarcodeItem.matchesFormat(): Boolean {
        // An empty accepted list keeps every item. Otherwise an item is kept if any accepted
        // format's label equals its documentFormat, and an item without formattedResult is
        // compared against null.
        return if (config.acceptedDocumentFormats.isEmpty()) {
            true
        } else {
            val formattedResult = this.formattedResult
            config.acceptedDocumentFormats.any {
                it.getLabel() == formattedResult?.documentFormat
            }
        }
    }
}

/*
 * Forwards scan results and camera permission requests from the navigator to the fragment. It also
 * defines the Intent extra keys for the scanned barcode and its optional image and preview-frame
 * paths.
 */
package io.gallero.sdk.ui.view.barcode

import app.barcode.scan.BarcodeResult2

/**
 * The base barcode scanner activity.
 */
abstract class InternalBarcodeScannerActivity : BaseBarcodeScannerActivity<InternalBarcodeCameraFragment>() {

    fun finishWithResult(barcodeScanningResult: BarcodeResult2, barcodeImagePath: String? = null, barcodePreviewFramePath: String? = null) {
        barcodeCameraFragment.finishWithResult(barcodeScanningResult, barcodeImagePath, barcodePreviewFramePath)
    }

    override fun requestCameraPermission() {
        barcodeCameraFragment.requestCameraPermission()
    }

    companion object {
        /**
         * The fragment always sets this key, while the two path keys appear only when a path is
         * non-null.
         */
        const val SCANNED_BARCODE_EXTRA = "scannedBarcode"
        const val SCANNED_BARCODE_IMAGE_PATH_EXTRA = "scannedBarcodeImagePath"
        const val SCANNED_BARCODE_PREVIEW_FRAME_PATH_EXTRA = "scannedBarcodePreviewFramePath"
    }
}

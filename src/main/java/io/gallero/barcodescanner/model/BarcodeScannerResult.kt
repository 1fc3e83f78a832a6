package io.gallero.barcodescanner.model

/**
 * Result of barcode scanning operation
 *
 * @param detectedBarcodes is a list of {@link BarcodeItem} found in an image.
 * @param success tells whether the scanning operation succeeded.
 */
data class BarcodeScannerResult (
    val detectedBarcodes: List<BarcodeItem>,
    val success: Boolean
)

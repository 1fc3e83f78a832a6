package io.gallero.barcodescanner.model

/**
 * Barcode scanning configuration
 * @param barcodeFormats is list of {@link BarcodeType}s. Scanner will only consider types in the list.
 */
data class BarcodeScannerConfig (
    val barcodeFormats: List<BarcodeType>,
    val highSensitivityEnabled: Boolean,
    val disableMlDetector: Boolean,
    val minimumTextLength: Int,
    val maximumTextLength: Int,
    val minimum1DQuietZoneSize: Int,
    val gs1DecodingEnabled: Boolean,
)

package app.barcode

import app.barcode.scan.BarcodeScannerConfig2
import app.barcode.scan.toCore
import io.gallero.barcodescanner.model.BarcodeScannerConfig

// Maps the wrapper's config to the core BarcodeScannerConfig.

fun BarcodeScannerConfig2.toCore(): BarcodeScannerConfig = BarcodeScannerConfig(
    barcodeFormats = barcodeFormats.map { it.toCore() },
    highSensitivityEnabled = this.highSensitivityEnabled,
    disableMlDetector = this.disableMlDetector,
    minimumTextLength = this.additionalConfig.minimumTextLength,
    maximumTextLength = this.additionalConfig.maximumTextLength,
    minimum1DQuietZoneSize = this.additionalConfig.minimum1DQuietZoneSize,
    gs1DecodingEnabled = this.additionalConfig.gs1DecodingEnabled
)

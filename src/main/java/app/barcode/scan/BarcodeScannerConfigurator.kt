package app.barcode.scan

import app.barcode.scan.BarcodeScannerConfig2 as BarcodeScannerConfig

/**
 * Each setter swaps config for a copy, so a BarcodeScannerConfig already returned by getConfig is
 * not changed by later calls.
 */
class BarcodeScannerConfigurator(private var config: BarcodeScannerConfig) {

    fun getConfig(): BarcodeScannerConfig = config

    /**
     * Defines if ML Barcode detector disabled.
     */
    fun setDisableMlDetector(disableMlDetector: Boolean) = apply {
        config = config.copy(disableMlDetector = disableMlDetector)
    }

    /**
     * Defines a list of accepted document formats.
     */
    fun setAcceptedDocumentFormats(acceptedDocumentFormats: List<DocumentFormat>) = apply {
        config = config.copy(acceptedDocumentFormats = acceptedDocumentFormats)
    }

    /**
     * Defined barcode formats to scan.
     */
    fun setBarcodeFormats(barcodeFormats: List<BarcodeFormat>) = apply {
        config = config.copy(barcodeFormats = barcodeFormats)
    }

    /**
     * If `true` then camera preview frame is saved.
     */
    fun setSaveCameraPreviewFrame(saveCameraPreviewFrame: Boolean) = apply {
        config = config.copy(saveCameraPreviewFrame = saveCameraPreviewFrame)
    }

    /**
     * Barcode scanner screen configuration settings.
     */
    fun setAdditionalConfig(additionalConfig: AdditionalConfig) = apply {
        config = config.copy(additionalConfig = additionalConfig)
    }

    /**
     * The builder starts from the current additional config, so the block only needs to change the
     * fields it cares about.
     */
    fun configure(builderFunc: AdditionalConfigBuilder.() -> Unit): BarcodeScannerConfigurator = apply {
        AdditionalConfigBuilder(config.additionalConfig).apply(builderFunc).run {
            setAdditionalConfig(getConfig())
        }
    }
}

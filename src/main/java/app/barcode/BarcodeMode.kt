package app.barcode

/**
 * Barcode scanning modes.
 */
enum class BarcodeMode {
    /**
     * Scanning based on machine-learning.
     */
    ML_BASED,

    /**
     * Scanning without machine-learning.
     */
    PLAIN,
}

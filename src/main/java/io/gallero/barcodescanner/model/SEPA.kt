package io.gallero.barcodescanner.model

/**
 * SEPA documents read from a barcode.
 */
object SEPA {
    /**
     * Filled by Gson from the engine's JSON (documentFormat "SEPA").
     */
    class SEPADocument : BarCodeFormattedResult("SEPA")
}

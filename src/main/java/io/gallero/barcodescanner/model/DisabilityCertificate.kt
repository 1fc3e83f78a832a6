package io.gallero.barcodescanner.model

/**
 * DisabilityCertificate documents read from a barcode.
 */
object DisabilityCertificate {
    /**
     * Filled by Gson from the engine's JSON (documentFormat "DisabilityCertificate").
     */
    class DisabilityCertificateDocument : BarCodeFormattedResult("DisabilityCertificate")
}

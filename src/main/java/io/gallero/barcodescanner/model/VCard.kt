package io.gallero.barcodescanner.model

/**
 * VCard documents read from a barcode.
 */
object VCard {
    /**
     * Filled by Gson from the engine's JSON (documentFormat "VCard").
     */
    class VCardDocument : BarCodeFormattedResult("VCard")
}

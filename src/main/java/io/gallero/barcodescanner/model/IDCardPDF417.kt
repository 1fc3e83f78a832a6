package io.gallero.barcodescanner.model

/**
 * IDCardPDF417 documents read from a barcode.
 */
object IDCardPDF417 {
    /**
     * Filled by Gson from the engine's JSON (documentFormat "IDCardPDF417").
     */
    class IDCardPDF417Document : BarCodeFormattedResult("IDCardPDF417")
}

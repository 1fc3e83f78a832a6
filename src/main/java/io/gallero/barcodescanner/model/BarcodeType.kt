/*
 * Formats the scanner can filter on; UNKNOWN covers any decoded type code matching no other entry.
 */
package io.gallero.barcodescanner.model

/**
 * Scanner recognizable formats
 */
enum class BarcodeType {
    AZTEC,
    CODABAR,
    CODE_39,
    CODE_93,
    CODE_128,
    DATA_MATRIX,
    EAN_8,
    EAN_13,
    ITF,
    PDF_417,
    QR_CODE,
    RSS_14,
    RSS_EXPANDED,
    UPC_A,
    UPC_E,
    UNKNOWN
}

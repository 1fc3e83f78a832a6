/*
 * Converts between this package's BarcodeFormat and the core library's BarcodeType in both
 * directions, matching constants that share the same name.
 */
package app.barcode.scan

import io.gallero.barcodescanner.model.BarcodeType

/**
 * UNKNOWN has no named branch and falls through to else, giving BarcodeType.UNKNOWN. For example,
 * BarcodeFormat.EAN_8.toCore() gives BarcodeType.EAN_8, and calling fromCore() on that gives back
 * EAN_8, so any format other than UNKNOWN survives a round trip.
 */
public fun BarcodeFormat.toCore(): BarcodeType = when (this) {
  BarcodeFormat.AZTEC->
    BarcodeType.AZTEC
  BarcodeFormat.CODABAR->
    BarcodeType.CODABAR
  BarcodeFormat.CODE_39->
    BarcodeType.CODE_39
  BarcodeFormat.CODE_93->
    BarcodeType.CODE_93
  BarcodeFormat.CODE_128->
    BarcodeType.CODE_128
  BarcodeFormat.DATA_MATRIX->
    BarcodeType.DATA_MATRIX
  BarcodeFormat.EAN_8->
    BarcodeType.EAN_8
  BarcodeFormat.EAN_13->
    BarcodeType.EAN_13
  BarcodeFormat.ITF->
    BarcodeType.ITF
  BarcodeFormat.PDF_417->
    BarcodeType.PDF_417
  BarcodeFormat.QR_CODE->
    BarcodeType.QR_CODE
  BarcodeFormat.RSS_14->
    BarcodeType.RSS_14
  BarcodeFormat.RSS_EXPANDED->
    BarcodeType.RSS_EXPANDED
  BarcodeFormat.UPC_A->
    BarcodeType.UPC_A
  BarcodeFormat.UPC_E->
    BarcodeType.UPC_E
  else->
    BarcodeType.UNKNOWN
}
/**
 * A null receiver and any BarcodeType without a named branch both map to BarcodeFormat.UNKNOWN. A
 * caller therefore always gets a usable format and never an exception.
 */
public fun BarcodeType?.fromCore(): BarcodeFormat =
  if (this == null) {
    BarcodeFormat.UNKNOWN
  } else {
    when (this) {
      BarcodeType.AZTEC->
        BarcodeFormat.AZTEC
      BarcodeType.CODABAR->
        BarcodeFormat.CODABAR
      BarcodeType.CODE_39->
        BarcodeFormat.CODE_39
      BarcodeType.CODE_93->
        BarcodeFormat.CODE_93
      BarcodeType.CODE_128->
        BarcodeFormat.CODE_128
      BarcodeType.DATA_MATRIX->
        BarcodeFormat.DATA_MATRIX
      BarcodeType.EAN_8->
        BarcodeFormat.EAN_8
      BarcodeType.EAN_13->
        BarcodeFormat.EAN_13
      BarcodeType.ITF->
        BarcodeFormat.ITF
      BarcodeType.PDF_417->
        BarcodeFormat.PDF_417
      BarcodeType.QR_CODE->
        BarcodeFormat.QR_CODE
      BarcodeType.RSS_14 ->
        BarcodeFormat.RSS_14
      BarcodeType.RSS_EXPANDED ->
        BarcodeFormat.RSS_EXPANDED
      BarcodeType.UPC_A ->
        BarcodeFormat.UPC_A
      BarcodeType.UPC_E ->
        BarcodeFormat.UPC_E
      else ->
        BarcodeFormat.UNKNOWN
    }
  }

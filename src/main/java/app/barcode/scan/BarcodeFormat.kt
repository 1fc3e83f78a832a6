/*
 * Lists every barcode symbology the scanner models, with UNKNOWN as a fallback value.
 */
package app.barcode.scan

public enum class BarcodeFormat {
  AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, PDF_417,
  QR_CODE, RSS_14, RSS_EXPANDED, UPC_A, UPC_E, UNKNOWN;

  public companion object {
    /**
     * Both this list and supportedFormats hold every constant except UNKNOWN, in declaration
     * order.
     */
    public val defaultFormats: List<BarcodeFormat> = listOf(
      AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8,
      EAN_13, ITF, PDF_417, QR_CODE, RSS_14, RSS_EXPANDED, UPC_A, UPC_E
    )

    public val supportedFormats: List<BarcodeFormat> = listOf(
      AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8,
      EAN_13, ITF, PDF_417, QR_CODE, RSS_14, RSS_EXPANDED, UPC_A, UPC_E
    )
  }
}

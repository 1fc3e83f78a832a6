package app.barcode.scan

/**
 * Configuration options for barcode scanning sdk.
 *
 * @param barcodeFormats Specifies codes SDK should look for in the image.
 * @param acceptedDocumentFormats Document types that could be contained in the scanned codes.
 *   Empty by default.
 * @param highSensitivityEnabled Specifies whether a high sensitivity barcode scanning algorithm is used.
 *        Default value is `false`.
 * @param additionalConfig Using the fields of this object allows to fine tune certain parts
 *    of the image processing pipeline.
 */
public data class BarcodeScannerConfig2(
  public val barcodeFormats: List<BarcodeFormat> = BarcodeFormat.Companion.defaultFormats,
  public val acceptedDocumentFormats: List<DocumentFormat> = emptyList(),
  public val highSensitivityEnabled: Boolean = false,
  public val disableMlDetector: Boolean = false,
  public val saveCameraPreviewFrame: Boolean = false,
  public val additionalConfig: AdditionalConfig = AdditionalConfig()
) {
  /**
   * Lists compare element by element in order, so the same formats listed in a different order
   * make two configs unequal. additionalConfig is compared through its own equals.
   */
  public override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }

    if (other !is BarcodeScannerConfig2) {
      return false
    }

    if (this.barcodeFormats != other.barcodeFormats) {
      return false
    }

    if (this.acceptedDocumentFormats != other.acceptedDocumentFormats) {
      return false
    }

    if (this.highSensitivityEnabled != other.highSensitivityEnabled) {
      return false
    }

    if (this.disableMlDetector != other.disableMlDetector) {
      return false
    }

    if (this.saveCameraPreviewFrame != other.saveCameraPreviewFrame) {
      return false
    }

    if (this.additionalConfig != other.additionalConfig) {
      return false
    }

    return true
  }

  /**
   * Uses the same fields in the same order as equals, so equal configs always hash alike. Each
   * Boolean adds 1 or 0.
   */
  public override fun hashCode(): Int {
    var result = this.barcodeFormats.hashCode()
    result = 31 * result + this.acceptedDocumentFormats.hashCode()
    result = 31 * result + (if (this.highSensitivityEnabled) 1 else 0)
    result = 31 * result + (if (this.disableMlDetector) 1 else 0)
    result = 31 * result + (if (this.saveCameraPreviewFrame) 1 else 0)
    result = 31 * result + this.additionalConfig.hashCode()
    return result
  }

  /**
   * The label is BarcodeScannerConfig, without the 2, so search logs for that prefix.
   */
  public override fun toString(): String {
    return "BarcodeScannerConfig(barcodeFormats=${barcodeFormats}, acceptedDocumentFormats=${acceptedDocumentFormats}, highSensitivityEnabled=${highSensitivityEnabled}, disableMlDetector=${disableMlDetector}, saveCameraPreviewFrame=${saveCameraPreviewFrame}, additionalConfig=${additionalConfig})"
  }
}

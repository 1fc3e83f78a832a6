package app.barcode.scan

public data class AdditionalConfig(
  /**
   * Minimum text length filter. When decoding,
   * an image is not returned as a result, if the length of the recognized data is less than the
   * configured threshold. Value `0` means that no minimum text length will be applied.
   */
  public val minimumTextLength: Int = 0,
  /** Maximum text length filter. When decoding,
   an image is not returned as a result, if the length of the recognized data is larger than the
   configured threshold. Value `0` means that no maximum text length will be applied.
   */
  public val maximumTextLength: Int = 0,
  /**
   * Minimum size of the quiet zone around a 1D barcode detected in the camera preview. Default value is 10.
   */
  public val minimum1DQuietZoneSize: Int = 10,
  /**
   * Enables or disables GS1 decoding for barcodes encoding GS1 data. Default value is `true`.
   */
  public val gs1DecodingEnabled: Boolean = true
) {
  /**
   * Compares all four fields, so configs that differ only in gs1DecodingEnabled are unequal.
   */
  public override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }

    if (other !is AdditionalConfig) {
      return false
    }

    if (this.minimumTextLength != other.minimumTextLength) {
      return false
    }

    if (this.maximumTextLength != other.maximumTextLength) {
      return false
    }

    if (this.minimum1DQuietZoneSize != other.minimum1DQuietZoneSize) {
      return false
    }

    if (this.gs1DecodingEnabled != other.gs1DecodingEnabled) {
      return false
    }

    return true
  }

  public override fun hashCode(): Int {
    var result = this.minimumTextLength.hashCode()
    result = 31 * result + this.maximumTextLength.hashCode()
    result = 31 * result + this.minimum1DQuietZoneSize.hashCode()
    // Booleans add 1 or 0. With all defaults the hash is ((0*31+0)*31+10)*31+1 = 311.
    result = 31 * result + (if (this.gs1DecodingEnabled) 1 else 0)
    return result
  }

  /**
   * The label uses the name BarcodeScannerAdditionalConfig, not the class name, so search logs for
   * that prefix.
   */
  public override fun toString(): String {
    return "BarcodeScannerAdditionalConfig(minimumTextLength=${minimumTextLength}, maximumTextLength=${maximumTextLength}, minimum1DQuietZoneSize=${minimum1DQuietZoneSize}, gs1DecodingEnabled=${gs1DecodingEnabled})"
  }
}

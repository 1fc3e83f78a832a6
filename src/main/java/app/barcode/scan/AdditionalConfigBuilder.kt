/*
 * Builds an AdditionalConfig step by step from a starting value. Each setter swaps in a copy with
 * one field changed and returns the builder, so calls can be chained and the passed-in instance
 * itself is never modified.
 */
package app.barcode.scan

public class AdditionalConfigBuilder(
  additionalConfig: AdditionalConfig
) {
  private var config: AdditionalConfig

  public fun getConfig(): AdditionalConfig {
    return this.config
  }

  public fun setMaximumTextLength(maximumTextLength: Int): AdditionalConfigBuilder {
    this.config = this.config.copy(maximumTextLength = maximumTextLength)
    return this
  }

  public fun setMinimum1DQuietZoneSize(minimum1DQuietZoneSize: Int): AdditionalConfigBuilder {
    this.config = this.config.copy(minimum1DQuietZoneSize = minimum1DQuietZoneSize)
    return this
  }

  public fun setMinimumTextLength(minimumTextLength: Int): AdditionalConfigBuilder {
    this.config = this.config.copy(minimumTextLength = minimumTextLength)
    return this
  }

  /**
   * Runs at construction and gives config its starting value before any setter can copy from it.
   */
  init {
    this.config = additionalConfig
  }
}

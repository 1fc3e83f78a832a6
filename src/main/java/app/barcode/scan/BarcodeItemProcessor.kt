package app.barcode.scan

import java.io.Serializable

/**
 * Defines a processor for [BarcodeResult].
 */
interface BarcodeItemProcessor: Serializable {
    /**
     * May return null. Implementations must also be serializable, since this interface extends
     * Serializable.
     */
    fun process(barcodeItem: BarcodeResult): FormattedData?
}

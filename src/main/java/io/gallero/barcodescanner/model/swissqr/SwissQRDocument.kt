package io.gallero.barcodescanner.model.swissqr

import io.gallero.barcodescanner.model.BarCodeFormattedResult

/**
 * SwissQR document read from a barcode. Filled by Gson from the engine's JSON (documentFormat
 * "SwissQR").
 */
class SwissQRDocument : BarCodeFormattedResult("SwissQR")

package io.gallero.barcodescanner.model.aamva

import io.gallero.barcodescanner.model.BarCodeFormattedResult

/**
 * AAMVA document read from a barcode. Filled by Gson from the engine's JSON (documentFormat
 * "AAMVA").
 */
class AAMVADocument : BarCodeFormattedResult("AAMVA")

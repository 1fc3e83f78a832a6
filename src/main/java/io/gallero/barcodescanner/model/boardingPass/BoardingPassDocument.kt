package io.gallero.barcodescanner.model.boardingPass

import io.gallero.barcodescanner.model.BarCodeFormattedResult

/**
 * BoardingPass document read from a barcode. Filled by Gson from the engine's JSON (documentFormat
 * "BoardingPass").
 */
class BoardingPassDocument : BarCodeFormattedResult("BoardingPass")

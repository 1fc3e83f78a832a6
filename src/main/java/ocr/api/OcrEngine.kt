package ocr.api

import java.io.IOException

/**
 * One OCR run over the input an engine was made for.
 */
interface OcrEngine {

    @Throws(IOException::class)
    fun run(): OcrResult
}

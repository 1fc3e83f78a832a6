package ocr.api

import java.io.IOException

/**
 * An OCR run prepared by an OcrEngineProvider; run() performs it.
 */
class OcrJob(private val engine: OcrEngine) {

    @Throws(IOException::class)
    fun run(): OcrResult = engine.run()
}

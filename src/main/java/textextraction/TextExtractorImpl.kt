package textextraction

import app.document.processing.PageImageProcessor
import app.page.PageImages
import ocr2.OcrRecognizer
import ocrengine.Engine

/**
 * Holds what text extraction works with: the OCR engine, the page images, the page processor and
 * the text orientation recogniser.
 */
class TextExtractorImpl(
    private val engine: Engine,
    private val pageImages: PageImages,
    private val pageProcessor: PageImageProcessor,
    private val textOrientationRecognizer: OcrRecognizer
) : TextExtractor

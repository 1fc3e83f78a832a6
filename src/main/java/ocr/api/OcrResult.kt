package ocr.api

import app.document.Document
import java.io.File

/**
 * document and documentFile are set when the run made a document (a searchable PDF); pages holds
 * one result per recognised image.
 */
class OcrResult(
    val document: Document?,
    val documentFile: File?,
    val pages: List<PageResult>
) {

    class PageResult(
        val text: String,
        val paragraphs: List<OcrBlock>,
        val lines: List<OcrBlock>,
        val words: List<OcrBlock>
    )
}

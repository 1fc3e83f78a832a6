package ocr.api

import android.graphics.Rect
import android.graphics.RectF

/**
 * A recognised paragraph, line or word. normalizedBoundingBox is relative to the image size
 * (0..1); boundingBox is in pixels.
 */
class OcrBlock(
    val text: String,
    val normalizedBoundingBox: RectF,
    val boundingBox: Rect,
    val confidence: Float,
    val blockType: BlockType
) {

    enum class BlockType {
        PARAGRAPH, LINE, WORD
    }
}

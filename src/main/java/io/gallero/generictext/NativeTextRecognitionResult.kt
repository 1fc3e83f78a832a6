package io.gallero.generictext

import android.graphics.Rect

/**
 * A text line as the engine reads it
 *
 * @param listOfWords are the words with their rects relative to the scanned area.
 */
class NativeTextRecognitionResult(
    val rawString: String,
    val confidenceValue: Double,
    val listOfWords: List<Word>,
    val validationSuccessful: Boolean
) {
    class Word(
        val text: String,
        val confidenceValue: Double,
        val rect: Rect
    )
}

package io.gallero.sdk.ui.view.generictext.entity

import io.gallero.sdk.ui.camera.FinderAspectRatio
import app.ocr3.GenericTextRecognizer
import app.ocr3.TextScanMode

/**
 * Describes the step for scanning steps in one session.
 *
 * @param stepTag Can later be used to identify the result of this particular step.
 * @param preferredZoom zoom applied to the finder view.
 * @param title Title of the step.
 * @param guidanceText Hint text inside finder view for scanning specific text.
 * @param validationCallback If the result is valid callback should return true.
 * @param cleanRecognitionResultCallback Remove unnecessary text from recognition result.
 * @param pattern Template for filtering the result of text scan and choosing to accept or reject it.
 * @param shouldMatchSubstring If set to true, the pattern can match anywhere within recognition result.
 * @param aspectRatio Finder aspect ratio.
 * @param textFilterStrategy Strategy used for text scanning.
 * @param allowedSymbols Set of specific symbols/characters.
 * @param unzoomedFinderHeight Overall height of the finder view.
 * @param significantShakeDelay Delay used for shake detection; -1 keeps the default.
 */
data class TextDataScannerStep(
    val stepTag: String,
    val title: String,
    val guidanceText: String,
    val pattern: String? = null,
    val shouldMatchSubstring: Boolean = false,
    val validationCallback: GenericTextRecognizer.Validator? = null,
    val cleanRecognitionResultCallback: GenericTextRecognizer.TextCleaner? = null,
    val preferredZoom: Float = 1.4f,
    val aspectRatio: FinderAspectRatio = FinderAspectRatio(4.0, 1.0),
    val unzoomedFinderHeight: Float = DEFAULT_FINDER_HEIGHT,
    val allowedSymbols: Set<Char> = emptySet(),
    val textFilterStrategy: TextScanMode = TextScanMode.Document,
    val significantShakeDelay: Long = SIGNIFICANT_DELAY_DEFAULT,
) {
    /**
     * Both defaults are -1, a value no real height or delay takes, so an unset field stays
     * distinguishable from any caller-supplied value.
     */
    companion object {
        /**
         * Negative on purpose; a finder height is never below zero, so -1.0f cannot clash with a
         * real size.
         */
        const val DEFAULT_FINDER_HEIGHT = -1.0f
        /**
         * Per the KDoc, -1 keeps the default shake delay, so only this exact value requests the
         * default.
         */
        const val SIGNIFICANT_DELAY_DEFAULT = -1L
    }
}

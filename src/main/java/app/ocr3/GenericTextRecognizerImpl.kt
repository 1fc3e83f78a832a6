/*
 * Wraps a native text recognizer: the constructor points it at the OCR data directory, and every
 * setter or callback change rebuilds the full native configuration from all current fields.
 * recognize passes an NV21 frame to the native scan and turns its output into a result whose word
 * boxes are in whole-frame coordinates. Property initializers set the backing fields without
 * running the setters, so the native side receives none of these defaults until the first setter
 * or callback call.
 */
package app.ocr3

import android.graphics.Rect
import app.document.OcrLanguage
import blobs.BlobManager
import io.gallero.generictext.NativeGenericTextCleanerCallback
import io.gallero.generictext.NativeGenericTextRecognizer
import io.gallero.generictext.NativeGenericTextRecognizerConfig
import io.gallero.generictext.NativeGenericTextValidationCallback
import io.gallero.generictext.NativeTextFilterStrategy
import io.gallero.generictext.NativeTextRecognitionResult
import io.gallero.sdk.exceptions.ocr.OcrBlobRuntimeException
import java.io.IOException

class GenericTextRecognizerImpl(blobManager: BlobManager) : GenericTextRecognizer {

    override var pageSegmentationMode: Int = 3
        set(value) {
            field = value
            updateNativeConfig()
        }

    override var minimumConfidence: Int = 0
        set(value) {
            field = value
            updateNativeConfig()
        }

    override var validationEnabled: Boolean = false
        set(value) {
            field = value
            updateNativeConfig()
        }

    override var characterWhitelist: Set<Char> = setOf<Char>()
        set(value) {
            field = value
            updateNativeConfig()
        }

    /**
     * These are kept only so updateNativeConfig can wrap them; they change only through
     * setCleanerCallback and setValidator, which push the new configuration.
     */
    private var validationCallback: GenericTextRecognizer.Validator? = null
    private var cleanerCallback: GenericTextRecognizer.TextCleaner? = null

    override var recognitionMode: Int = 2
        set(value) {
            field = value
            updateNativeConfig()
        }

    override var languages: Set<OcrLanguage> = setOf(OcrLanguage.ENG)
        set(value) {
            field = value
            updateNativeConfig()
        }

    private var validatorPattern: String? = null

    override var filterStrategy: TextScanMode = TextScanMode.Document
        set(value) {
            field = value
            updateNativeConfig()
        }

    /** Native recognizer instance. */
    private val nativeRecognizer: NativeGenericTextRecognizer

    /**
     * @param blobManager provided blob manager instance.
     */
    init {
        // A failure to reach the blob directory surfaces as OcrBlobRuntimeException, so
        // construction fails instead of producing a recognizer without trained data.
        val ocrBlobsDirectory: String = try {
            blobManager.ocrBlobsDirectory.path
        } catch (e: IOException) {
            throw OcrBlobRuntimeException("OCR trained data is not available.")
        }
        nativeRecognizer = NativeGenericTextRecognizer(ocrBlobsDirectory)
    }

    /**
     * This is an exhaustive when expression, so a new TextScanMode value will not compile until it
     * is mapped here.
     */
    private fun TextScanMode.toNativeFilterStrategy() =
        when (this) {
            TextScanMode.Document -> NativeTextFilterStrategy.Document
            TextScanMode.LicensePlateClassic -> NativeTextFilterStrategy.LicensePlateClassic
            TextScanMode.LicensePlateML -> NativeTextFilterStrategy.LicensePlateML
            TextScanMode.LcdDotMatrixDisplay -> NativeTextFilterStrategy.LcdDotMatrixDisplay
        }


    /**
     * Builds a fresh config from all fields each time, so one change never drops the others.
     * Whitelist characters are joined without separators ({'0','1'} gives "01") and language tags
     * are joined with '+' (two languages give "tagA+tagB"). Each non-null callback is wrapped in a
     * new native adapter that forwards to it, and a null callback passes null.
     */
    private fun updateNativeConfig() {
        nativeRecognizer.setConfiguration(
            NativeGenericTextRecognizerConfig(
                recognitionMode = recognitionMode,
                pageSegmentationMode = pageSegmentationMode,
                minimumConfidence = minimumConfidence,
                validationEnabled = validationEnabled,
                characterWhitelist = characterWhitelist.joinToString(""),
                validatorPattern = validatorPattern,
                filterStrategy = filterStrategy.toNativeFilterStrategy().nativeId,
                languages = languages.joinToString("+") { it.ocrBlobLanguageTag },
                validator = validationCallback?.let { callback ->
                    object : NativeGenericTextValidationCallback {
                        override fun validate(string: String): Boolean = callback.validate(string)
                    }
                },
                cleaner = cleanerCallback?.let { callback ->
                    object : NativeGenericTextCleanerCallback {
                        override fun process(string: String): String = callback.process(string)
                    }
                }
            )
        )
    }

    override fun recognize(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect?
    ): GenericTextRecognitionResult? {
        // The native scan runs on the raw frame with the given finder rect; a null from it means
        // nothing was recognized and ends in null below.
        val result: NativeTextRecognitionResult? =
            nativeRecognizer.scanNv21(nv21, width, height, orientation, finderRect)

        // If finderRect is null set it to be the entire image, so the offsets below can be applied.
        val finderRect = finderRect ?: Rect(0, 0, width, height)

        // Transform relative coordinates to absolute coordinates.
        result?.let {

            val text: String = it.rawString
            val confidence = it.confidenceValue
            val words = it.listOfWords.map {
                val rectBefore = it.rect
                // Native word boxes are relative to the finder rect's top-left corner, so that
                // corner is added: a box (10, 5, 50, 20) in a finder at (100, 200) becomes (110,
                // 205, 150, 220); with no finder the offset is zero.
                val rect = Rect(
                    rectBefore.left + finderRect.left,
                    rectBefore.top + finderRect.top,
                    rectBefore.right + finderRect.left,
                    rectBefore.bottom + finderRect.top
                )
                GenericTextWordBox(it.text, it.confidenceValue, rect)
            }
            val validationResult = it.validationSuccessful

            return GenericTextRecognitionResult(text, confidence, words, validationResult)
        }

        return null
    }

    override fun setCleanerCallback(callback: GenericTextRecognizer.TextCleaner?) {
        cleanerCallback = callback
        updateNativeConfig()
    }

    /**
     * The pattern and callback are stored together and pushed in a single configuration update.
     */
    override fun setValidator(validator: String?, callback: GenericTextRecognizer.Validator?) {
        validatorPattern = validator
        validationCallback = callback
        updateNativeConfig()
    }


}

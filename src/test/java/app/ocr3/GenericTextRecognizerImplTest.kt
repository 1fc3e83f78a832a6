/*
 * Checks that GenericTextRecognizerImpl turns its settings into the configuration of the engine
 * wrapper it owns, read back through reflection. Setting any value sends a complete configuration
 * holding every current value, converted to the engine's form. Languages are joined with '+', the
 * whitelist becomes a string and the filter strategy becomes its native id. Validator and cleaner
 * callbacks pass through, and passing null clears them.
 */
package app.ocr3

import app.document.OcrLanguage
import io.gallero.generictext.NativeGenericTextRecognizer
import io.gallero.generictext.NativeGenericTextRecognizerConfig
import io.gallero.generictext.NativeTextFilterStrategy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scanner.RecognisersKit

@RunWith(RobolectricTestRunner::class)
class GenericTextRecognizerImplTest {

    @get:Rule
    val folder = TemporaryFolder()

    /** The configuration the recognizer last sent to the engine wrapper. */
    private fun sentConfig(recognizer: GenericTextRecognizerImpl): NativeGenericTextRecognizerConfig? {
        // Reads the private nativeRecognizer, then its config; null means nothing has been sent
        // yet.
        val native = GenericTextRecognizerImpl::class.java.getDeclaredField("nativeRecognizer")
            .apply { isAccessible = true }.get(recognizer)
        return NativeGenericTextRecognizer::class.java.getDeclaredField("config")
            .apply { isAccessible = true }.get(native) as NativeGenericTextRecognizerConfig?
    }

    private fun recognizer(): GenericTextRecognizerImpl {
        // Native libraries are loaded before the recognizer is built on a blob manager in the
        // temporary folder.
        RecognisersKit.loadNatives()
        return GenericTextRecognizerImpl(RecognisersKit.blobManager(folder.root))
    }

    @Test
    fun aSettingSendsEveryCurrentValueInTheEngineForm() {
        val recognizer = recognizer()
        assertNull(sentConfig(recognizer))

        // linkedSetOf keeps insertion order, so the engine string lists DEU before ENG and the
        // whitelist reads AB1.
        recognizer.languages = linkedSetOf(OcrLanguage.DEU, OcrLanguage.ENG)
        recognizer.characterWhitelist = linkedSetOf('A', 'B', '1')
        recognizer.filterStrategy = TextScanMode.LcdDotMatrixDisplay

        val config = sentConfig(recognizer)!!
        // Fields never set keep their defaults: recognition mode 2, page segmentation mode 3,
        // minimum confidence 0 and validation off.
        assertEquals(
            NativeGenericTextRecognizerConfig(
                recognitionMode = 2,
                pageSegmentationMode = 3,
                minimumConfidence = 0,
                validationEnabled = false,
                characterWhitelist = "AB1",
                validatorPattern = null,
                filterStrategy = NativeTextFilterStrategy.LcdDotMatrixDisplay.nativeId,
                languages = "${OcrLanguage.DEU.ocrBlobLanguageTag}+${OcrLanguage.ENG.ocrBlobLanguageTag}",
                validator = null,
                cleaner = null
            ),
            config
        )
    }

    @Test
    fun theCallbacksReachTheEngineWrappedAndNullsClearThem() {
        val recognizer = recognizer()
        recognizer.setValidator("[0-9]+", object : GenericTextRecognizer.Validator {
            override fun validate(text: String) = text.all { it.isDigit() }
        })
        recognizer.setCleanerCallback(object : GenericTextRecognizer.TextCleaner {
            override fun process(rawText: String) = rawText.trim()
        })

        val config = sentConfig(recognizer)!!
        assertEquals("[0-9]+", config.validatorPattern)
        assertTrue(config.validator!!.validate("123"))
        assertFalse(config.validator!!.validate("12a"))
        // The cleaner is called through the config: it trims both ends and keeps the inner space.
        assertEquals("AB 1", config.cleaner!!.process("  AB 1 "))

        // Nulls clear both the pattern and the callback.
        recognizer.setValidator(null, null)
        assertNull(sentConfig(recognizer)!!.validatorPattern)
        assertNull(sentConfig(recognizer)!!.validator)
        // An 8x6 NV21 frame gives no text.
        assertNull(recognizer.recognize(RecognisersKit.nv21(), 8, 6, 0, null))
    }
}

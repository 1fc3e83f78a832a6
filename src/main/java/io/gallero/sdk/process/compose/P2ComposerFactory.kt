/*
 * Picks the DocumentComposer for a Document. Names ending in .jpg or .jpeg are checked first and
 * take the JPEG branch. Otherwise a pending OCR status selects the OCR engine, and everything else
 * falls to the simple PDF branch. The JPEG and simple branches both return a new DummyComposer
 * whenever the document's size is above zero.
 */
package io.gallero.sdk.process.compose

import app.document.Document
import app.document.OcrStatus
import app.ocr.OcrEngine
import app.pdf.composer.ComposerFactory
import app.pdf.composer.DocumentComposer
import app.pdf.composer.PdfComposer
import app.pdf.composer.SinglePageComposer
import battery.BatteryStatus
import java.util.Locale

class P2ComposerFactory(
        private val deviceUtils: BatteryStatus,
        private val ocrComposer: OcrEngine,
        private val simpleComposer: PdfComposer,
        private val jpegComposer: SinglePageComposer
) : ComposerFactory {

    private fun buildJpegOrDummyComposer(document: Document): DocumentComposer =
            when {
                document.size > 0 -> ComposerFactory.DummyComposer()
                else -> jpegComposer
            }

    private fun buildSimpleOrDummyComposer(document: Document): DocumentComposer =
            when {
                document.size > 0 -> ComposerFactory.DummyComposer()
                else -> simpleComposer
            }

    /**
     * Locale.ROOT keeps the lowercase conversion independent of the device locale.
     */
    private fun isJpeg(document: Document) = with(document.name.lowercase(Locale.ROOT)) {
        endsWith(".jpg") || endsWith(".jpeg")
    }

    private fun needsOcrComposer(status: OcrStatus) = when (status) {
        OcrStatus.PENDING, OcrStatus.PENDING_FORCED -> true
        // The OCR engine is chosen only while charging, so the same document can get different
        // composers on repeated calls.
        OcrStatus.PENDING_ON_CHARGER -> deviceUtils.isCharging()
        else -> false
    }

    override fun composerForDocument(document: Document): DocumentComposer = when {
        isJpeg(document) -> buildJpegOrDummyComposer(document)
        needsOcrComposer(document.ocrStatus) -> ocrComposer
        else -> buildSimpleOrDummyComposer(document)
    }
}

/*
 * Runs Tesseract text recognition over a single bitmap, stored document pages or image file URIs,
 * and turns each image into paragraph, line and word blocks. run gates the work on the OCR
 * license. runOcr then creates a Tesseract instance and dispatches on the input type, and each
 * per-input method feeds bitmaps, binarized first if settings say so, to setImage and reads one
 * PageResult per image. Every per-input method ends the instance in a finally block, so an
 * instance serves one run only.
 */
package ocr

import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.os.SystemClock
import android.text.TextUtils
import app.document.Document
import app.document.OcrLanguage
import app.page.PageImages
import app.page.SdkFileStorage
import com.googlecode.leptonica.android.Pix
import com.googlecode.tesseract.android.ResultIterator
import com.googlecode.tesseract.android.TessBaseAPI
import ocr.api.OcrEngine
import ocr.api.OcrResult
import ocr.api.OcrResult.PageResult
import ocr.api.OcrBlock
import ocr.api.OcrBlock.BlockType
import ocr.OcrPdfRenderer.BitmapBinarizer
import encryption.ImageFileIOProcessor
import io.gallero.sap.SapManager
import io.gallero.sdk.exceptions.imageprocessing.BitmapAccessException
import java.io.File
import java.io.IOException
import license2.SdkFeature
import logging.Log2
import logging.Logger

internal class TessOcrEngine(
    private val sapManager: SapManager,
    private val languages: Set<OcrLanguage>,
    private val blobStoreStrategy: SdkFileStorage,
    private val pageFileStorage: PageImages,
    private val fileIOProcessor: ImageFileIOProcessor,
    private val ocrSettings: OcrSettings,
    private val bitmapBinarizer: BitmapBinarizer,
    private val input: OcrInput
) : OcrEngine {

    private val logger: Logger = Log2.logger()

    /**
     * Loads traineddata from the blob store's tessdata directory. Several languages are joined
     * with a plus sign, so the codes eng and deu become eng+deu.
     */
    private fun initTessApi(languages: List<String>): TessBaseAPI {
        val api = TessBaseAPI()
        api.init(this.blobStoreStrategy.tessdataDirectory.toString(), TextUtils.join("+", languages))
        // Page segmentation mode 1: automatic segmentation with orientation and script detection
        api.setPageSegMode(1)
        return api
    }

    @Throws(IOException::class)
    private fun runOcr(input: OcrInput, languages: Set<OcrLanguage>): OcrResult {
        val languageCodes = OcrLanguage.toOcrCodes(languages)
        val tessAPI = this.initTessApi(languageCodes)

        val pageResults = when (input) {
            is OcrBitmapInput -> this.ocrImage(input, tessAPI)
            is OcrPagesInput -> this.ocrPdfPages(input, tessAPI)
            is OcrUrisInput -> this.ocrUris(input, tessAPI)
            else -> throw NoWhenBranchMatchedException()
        }

        return OcrResult(Document(), null, pageResults)
    }

    /**
     * Builds one block at the iterator's current position, and missing text becomes an empty
     * string. A four-value box gives a pixel Rect and, when the thresholded image exists, a rect
     * divided by its width and height. For example, the box 100,50,300,80 on a 1000x500 image
     * gives 0.1,0.1,0.3,0.16. Otherwise both rects stay empty.
     */
    private fun readBlock(iterator: ResultIterator, level: Int, img: Pix?, blockType: BlockType): OcrBlock {
        val text = iterator.getUTF8Text(level) ?: ""
        val bbox = iterator.getBoundingBox(level)
        var rect = Rect()
        var normalizedRect = RectF()

        if (bbox.size == 4) {
            rect = Rect(bbox[0], bbox[1], bbox[2], bbox[3])
            img?.let {
                normalizedRect = RectF(
                    bbox[0].toFloat() / it.width,
                    bbox[1].toFloat() / it.height,
                    bbox[2].toFloat() / it.width,
                    bbox[3].toFloat() / it.height
                )
            }
        }

        return OcrBlock(text, normalizedRect, rect, iterator.confidence(level), blockType)
    }

    /**
     * Combines the full recognized text with three passes over the result, using Tesseract
     * iterator levels 1, 2 and 3 for paragraphs, text lines and words.
     */
    private fun readResult(tessAPI: TessBaseAPI): PageResult {
        return PageResult(
            tessAPI.utF8Text,
            this.collectLevel(tessAPI, 1, BlockType.PARAGRAPH),
            this.collectLevel(tessAPI, 2, BlockType.LINE),
            this.collectLevel(tessAPI, 3, BlockType.WORD)
        )
    }

    /**
     * Each call gets its own iterator and thresholded image. The do-while reads the starting
     * position before advancing, so every level yields at least one block.
     */
    private fun collectLevel(tessAPI: TessBaseAPI, level: Int, blockType: BlockType): List<OcrBlock> {
        val blocks = mutableListOf<OcrBlock>()
        val img = tessAPI.thresholdedImage
        val iterator = tessAPI.resultIterator

        iterator.begin()
        do {
            val block = this.readBlock(iterator, level, img, blockType)
            blocks.add(block)
        } while (iterator.next(level))

        // Both native objects are released after each level, which is why every collectLevel call
        // fetches fresh ones.
        iterator.delete()
        img?.recycle()
        return blocks
    }

    private fun ocrImage(input: OcrBitmapInput, tessAPI: TessBaseAPI): List<PageResult> {
        return try {
            // The binarizer runs only when settings ask for it. Its second argument is false here
            // and true in the two file-based paths.
            val bitmap = if (this.ocrSettings.isBinarizeImage) this.bitmapBinarizer.binarize(input.bitmap!!, false) else input.bitmap

            tessAPI.setImage(bitmap)
            listOf(this.readResult(tessAPI))
        } finally {
            // Ending frees Tesseract's native state, so this instance can't take another image
            // afterwards.
            tessAPI.end()
        }
    }

    @Throws(IOException::class)
    private fun ocrPdfPages(input: OcrPagesInput, tessAPI: TessBaseAPI): List<PageResult> {
        val results = mutableListOf<PageResult>()

        try {
            val pages = input.pages

            for (page in pages) {
                val documentFile = File(
                    this.pageFileStorage.getImageUri(
                        page.pageId,
                        PageImages.PageImageType.DOCUMENT
                    ).path
                )
                val originalFile = File(
                    this.pageFileStorage.getImageUri(
                        page.pageId,
                        PageImages.PageImageType.ORIGINAL
                    ).path
                )
                // Prefer the processed document image, fall back to the original one
                val file = if (!documentFile.exists()) originalFile else documentFile

                // Pages with neither image file are skipped, so the result list can be shorter
                // than the page list and indices may not line up.
                if (file.exists()) {
                    val bitmap = this.pageFileStorage.loadBitmap(file)
                        ?: throw BitmapAccessException("Cannot decode an image for PDF page.")

                    if (this.ocrSettings.isBinarizeImage) {
                        tessAPI.setImage(this.bitmapBinarizer.binarize(bitmap, true))
                    } else {
                        tessAPI.setImage(bitmap)
                    }

                    bitmap.recycle()
                    results.add(this.readResult(tessAPI))
                }
            }
        } finally {
            tessAPI.end()
        }

        return results
    }

    @Throws(IOException::class)
    private fun ocrUris(input: OcrUrisInput, tessAPI: TessBaseAPI): List<PageResult> {
        val results = mutableListOf<PageResult>()

        try {
            val uris = input.uris

            for (uri in uris) {
                // Missing files are skipped, as missing pages are. Encrypted inputs are read
                // through fileIOProcessor and others are decoded directly. A decode failure aborts
                // the whole run with an IOException.
                if (File(uri.path).exists()) {
                    val bitmap = if (input.encryptedInput) {
                        this.fileIOProcessor.readBitmap(uri)
                            ?: throw IOException("Cannot decode an image for PDF page.")
                    } else {
                        BitmapFactory.decodeFile(uri.path)
                            ?: throw IOException("Cannot decode an image for PDF page.")
                    }

                    if (this.ocrSettings.isBinarizeImage) {
                        tessAPI.setImage(this.bitmapBinarizer.binarize(bitmap, true))
                    } else {
                        tessAPI.setImage(bitmap)
                    }

                    bitmap.recycle()
                    results.add(this.readResult(tessAPI))
                }
            }
        } finally {
            tessAPI.end()
        }

        return results
    }

    /**
     * Converts elapsed milliseconds to seconds, so 2500 ms is logged as 2.5 sec.
     */
    private fun logElapsed(ocrStartedMillis: Long) {
        val elapsed = SystemClock.elapsedRealtime() - ocrStartedMillis
        this.logger.logError("OCR", "Ocr total: ${elapsed / 1000f} sec")
    }

    @Throws(IOException::class)
    private fun ocrWithLog(input: OcrInput, languages: Set<OcrLanguage>): OcrResult {
        this.logger.logError("OCR", "Starting OCR with languages: $languages")
        return this.runOcr(input, languages)
    }

    override fun run(): OcrResult {
        // This is returned unchanged when the license check fails or recognition throws an
        // IOException: a null document and no pages, unlike the fresh Document that a successful
        // run returns.
        var result = OcrResult(null, null, emptyList())

        if (this.sapManager.checkLicenseStatus(SdkFeature.OCR)) {
            val startTime = SystemClock.elapsedRealtime()

            try {
                result = this.ocrWithLog(this.input, this.languages)
            } catch (e: IOException) {
                this.logger.logException(e)
            }

            // Timing is logged after success and after a caught IOException; other exceptions
            // propagate and skip this step.
            this.logElapsed(startTime)
        }

        return result
    }
}

/*
 * Turns a sequence of page images into a searchable PDF with Tesseract, collecting each page's
 * recognized text and its paragraph, line and word blocks. createRecognizer builds an inner
 * recognizer bound to one document and one input. The caller repeats nextPage(), reads the getters
 * after each successful step, and finally calls close(). The first nextPage() begins the PDF and
 * the step for the last page ends it. With encrypted storage the PDF comes from Tesseract's output
 * buffer and is written through the file I/O processor. Bitmap input is rejected.
 */
package ocr

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.text.TextUtils
import app.document.Document
import app.document.OcrLanguage
import app.page.Page
import app.page.PageImages
import app.page.SdkFileStorage
import app.page.SnappingDocumentStore
import app.pdf.composer.ComposerCache
import com.googlecode.leptonica.android.Pix
import com.googlecode.leptonica.android.ReadFile
import com.googlecode.tesseract.android.ResultIterator
import com.googlecode.tesseract.android.TessBaseAPI
import com.googlecode.tesseract.android.TessBaseAPI.PageIteratorLevel
import com.googlecode.tesseract.android.TessBaseAPI.PageSegMode
import com.googlecode.tesseract.android.TessPdfRenderer
import encryption.ImageFileIOProcessor
import io.gallero.sdk.exceptions.imageprocessing.BitmapAccessException
import ocr.api.OcrBlock
import java.io.File
import java.io.IOException
import java.util.UUID
import util.FileNameUtils
import util.FileUtils

class OcrPdfRenderer(
    private val documentStoreStrategy: SnappingDocumentStore,
    private val pageFileStorage: PageImages,
    private val blobStoreStrategy: SdkFileStorage,
    private val bitmapBinarizer: BitmapBinarizer,
    private val fileIOProcessor: ImageFileIOProcessor,
    private val composerCache: ComposerCache
) {
    /**
     * Callers drive it one step at a time: nextPage() processes one page and drops the previous
     * page's results, so read the getters before the next call.
     */
    interface OcrRecognizer {

        /**
         * Returns recognized text from last processed page.
         * You can call this method multiple times during recognition process to collect result text for every processed page.
         *
         * @return UTF-8 encoded text string.
         */
        fun getDetectedText(): String

        /**
         * Makes next recognition step and returns succeed flag.
         *
         * @return true if next step has been successfully done
         * @throws IOException
         */
        @Throws(IOException::class)
        fun nextPage(): Boolean

        /**
         * Returns list of recognized words from the last processed page.
         */
        fun getWords(): List<OcrBlock>

        /**
         * Returns list of recognized paragraphs from the last processed page.
         */
        fun getParagraphs(): List<OcrBlock>

        /**
         * Returns list of recognized lines from the last processed page.
         */
        fun getLines(): List<OcrBlock>

        /**
         * Close OCR recognizer and free resources.
         */
        fun close()
    }

    /**
     * processImage passes recycle = false and recycles the source bitmap itself right after
     * binarizing.
     */
    interface BitmapBinarizer {

        /**
         * Converts given bitmap into binarized bitmap.
         *
         * @param source    source bitmap
         * @param recycle   recycle input bitmap if true
         * @return binarized bitmap
         */
        fun binarize(source: Bitmap, recycle: Boolean): Bitmap
    }

    private inner class OcrPdfRecognizer constructor(
        document: Document
        , private val ocrInput: OcrInput
        , languages: Collection<OcrLanguage>
        , private val ocrSettings: OcrSettings
    ) : OcrRecognizer {
        private val tessApi: TessBaseAPI
        private val pdfRenderer: TessPdfRenderer
        private val documentFile: File
        /**
         * Index of the next input page to process; the value 0 also means the PDF has not been
         * begun yet.
         */
        private var pageIndex = 0
        /**
         * Per-page accumulators. reset() replaces them at the start of every nextPage(), so the
         * getters expose only the last processed page.
         */
        private var detectedText: StringBuilder = StringBuilder()
        private var paragraphs: MutableList<OcrBlock> = mutableListOf()
        private var lines: MutableList<OcrBlock> = mutableListOf()
        private var words: MutableList<OcrBlock> = mutableListOf()

        init {
            documentStoreStrategy.getDocumentDir(document.documentId).mkdirs()
            documentFile = documentStoreStrategy.getDocumentFile(document.documentId, document.name)
            tessApi = createTessApi(OcrLanguage.toOcrCodes(languages))
            // With encryption on, the renderer gets no output path, so the PDF stays in
            // Tesseract's buffer until nextPage() writes it out. Otherwise the renderer is given
            // the document file path without its extension.
            pdfRenderer = if (fileIOProcessor.isEncrypted()) {
                TessPdfRenderer(tessApi)
            } else {
                TessPdfRenderer(tessApi, FileNameUtils.getWithoutExtension(documentFile.path))
            }
        }

        /**
         * The language codes are joined with "+", Tesseract's multi-language form, so [eng, deu]
         * becomes "eng+deu". The tessdata directory comes from blob storage.
         */
        private fun createTessApi(languageCodes: List<String>): TessBaseAPI {
            return TessBaseAPI().apply {
                init(
                    blobStoreStrategy.tessdataDirectory.toString(),
                    TextUtils.join("+", languageCodes)
                )
                // Automatic page segmentation with orientation and script detection.
                pageSegMode = PageSegMode.PSM_AUTO_OSD
            }
        }

        /**
         * The pixel box is kept as is and also scaled to 0..1 by the thresholded image size: box
         * (100, 50, 300, 80) on a 1000x500 image gives (0.1, 0.1, 0.3, 0.16). A box without
         * exactly four values leaves both rectangles empty. A null image leaves only the
         * normalized one empty.
         */
        private fun createBlock(resultIterator: ResultIterator, pageIteratorLevel: Int, thresholdedImage: Pix?, blockType: OcrBlock.BlockType): OcrBlock {
            val text = resultIterator.getUTF8Text(pageIteratorLevel) ?: ""
            val boundingBox = resultIterator.getBoundingBox(pageIteratorLevel)
            var softBoundingBox = Rect()
            var normalizedBoundingBox = RectF()
            if (boundingBox.size == 4) {
                softBoundingBox = Rect(boundingBox[0], boundingBox[1], boundingBox[2], boundingBox[3])
                if (thresholdedImage != null) {
                    normalizedBoundingBox = RectF(
                        boundingBox[0].toFloat() / thresholdedImage.width,
                        boundingBox[1].toFloat() / thresholdedImage.height,
                        boundingBox[2].toFloat() / thresholdedImage.width,
                        boundingBox[3].toFloat() / thresholdedImage.height)
                }
            }
            return OcrBlock(
                text
                , normalizedBoundingBox
                , softBoundingBox
                , resultIterator.confidence(pageIteratorLevel)
                , blockType)
        }

        /**
         * Copies the image into the composer cache directory, creating that directory if needed;
         * close() clears the cache later.
         */
        @Throws(IOException::class)
        private fun createTempImageFile(tempFileName: String, imageFile: File): File {
            val tmpDirectory: File = composerCache.directory
            if (!tmpDirectory.exists()) {
                tmpDirectory.mkdirs()
            }
            // Tesseract gets a temporary copy of the image file.
            // 'tempFileName' is the input page id or a random UUID.
            val tempFile = File.createTempFile("gallero_", tempFileName + "_pdf_image", tmpDirectory)
            FileUtils.copyFile(imageFile, tempFile)
            return tempFile
        }

        /**
         * The do-while records the iterator's first position before any next() check, so each call
         * yields at least one block. Each call fetches its own thresholded image and iterator and
         * frees both in finally, even if building a block throws.
         */
        private fun collectBlocks(tessBaseAPI: TessBaseAPI, pageIteratorLevel: Int, blockType: OcrBlock.BlockType): List<OcrBlock> {
            val result = mutableListOf<OcrBlock>()
            val thresholdedImage = tessBaseAPI.thresholdedImage
            val resultIterator = tessBaseAPI.resultIterator
            try {
                resultIterator.begin()
                do {
                    result.add(createBlock(resultIterator, pageIteratorLevel, thresholdedImage, blockType))
                } while (resultIterator.next(pageIteratorLevel))
            } finally {
                resultIterator.delete()
                thresholdedImage?.recycle()
            }
            return result
        }

        /**
         * Decodes through the file I/O processor only when useFileIOProcessor is set; a random
         * UUID names the temporary copy.
         */
        @Throws(IOException::class)
        private fun processUri(fileURI: Uri, useFileIOProcessor: Boolean) {
            val imageFile = File(fileURI.path)
            val tempFileName = UUID.randomUUID().toString()
            processImage(imageFile, useFileIOProcessor, tempFileName)
        }

        /**
         * Prefers the DOCUMENT image and falls back to ORIGINAL only when that file is missing. It
         * always decodes through the file I/O processor and uses the page id as the temporary
         * name.
         */
        @Throws(BitmapAccessException::class)
        private fun processPage(page: Page) {
            val thumbnailFile = File(pageFileStorage.getImageUri(page.pageId, PageImages.PageImageType.DOCUMENT).path)
            val originalFile = File(pageFileStorage.getImageUri(page.pageId, PageImages.PageImageType.ORIGINAL).path)
            val imageFile = if (!thumbnailFile.exists()) originalFile else thumbnailFile
            processImage(imageFile, true, page.pageId)
        }

        /**
         * Adds one image as a PDF page and appends its text and blocks to the accumulators. A
         * missing file returns early, so nextPage() still reports success with empty results. A
         * file that cannot be decoded throws BitmapAccessException.
         */
        @Throws(BitmapAccessException::class)
        private fun processImage(imageFile: File, useFileIOProcessor: Boolean, tempFileName: String) {
            if (!imageFile.exists()) {
                return
            }
            val bitmap: Bitmap?
            if (useFileIOProcessor) {
                bitmap = fileIOProcessor.readBitmap(imageFile)
                    ?: throw BitmapAccessException("Cannot decode an image for PDF page.")
            } else {
                bitmap = BitmapFactory.decodeFile(imageFile.path)
                    ?: throw BitmapAccessException("Cannot decode an image for PDF page.")
            }
            val pix: Pix
            // On the binarized path Tesseract receives the binarized pixels together with a
            // temporary copy of the source file, which is deleted once the page is added.
            if (ocrSettings.isBinarizeImage && (!useFileIOProcessor || !fileIOProcessor.isEncrypted())) {
                // Binarization is skipped for encrypted images read through the file I/O processor.
                val binarizedBitmap = bitmapBinarizer.binarize(bitmap!!, false)
                bitmap.recycle()

                pix = ReadFile.readBitmap(binarizedBitmap)
                binarizedBitmap.recycle()

                val galleroDocumentFile = createTempImageFile(tempFileName, imageFile)
                val filePath = galleroDocumentFile.path
                tessApi.addPageToDocument(pix, filePath, pdfRenderer)
                FileUtils.deleteFile(galleroDocumentFile)
            } else {
                // Encrypted input is passed to Tesseract with an empty file name.
                pix = ReadFile.readBitmap(bitmap)
                bitmap!!.recycle()
                if (useFileIOProcessor && fileIOProcessor.isEncrypted()) {
                    tessApi.addPageToDocument(pix, "", pdfRenderer)
                } else {
                    val filePath = imageFile.path
                    tessApi.addPageToDocument(pix, filePath, pdfRenderer)
                }
            }

            // Text and the three block levels are read from the page just added. Each level walks
            // its own iterator before the Pix is freed.
            detectedText.append(tessApi.utF8Text)
            paragraphs.addAll(collectBlocks(tessApi, PageIteratorLevel.RIL_PARA, OcrBlock.BlockType.PARAGRAPH))
            lines.addAll(collectBlocks(tessApi, PageIteratorLevel.RIL_TEXTLINE, OcrBlock.BlockType.LINE))
            words.addAll(collectBlocks(tessApi, PageIteratorLevel.RIL_WORD, OcrBlock.BlockType.WORD))
            pix.recycle()
        }

        /**
         * Assigns new collections instead of clearing the old ones, so lists returned earlier by
         * the getters keep their contents.
         */
        private fun reset() {
            detectedText = StringBuilder()
            paragraphs = mutableListOf()
            lines = mutableListOf()
            words = mutableListOf()
        }

        override fun getDetectedText(): String {
            return detectedText.toString()
        }

        /**
         * For a 3-page input, calls one to three return true and the fourth returns false. With an
         * empty input, beginDocument runs but endDocument is never reached.
         */
        override fun nextPage(): Boolean {
            reset()

            if (pageIndex == 0) {
                tessApi.beginDocument(pdfRenderer)
            }
            if (pageIndex >= ocrInput.size) {
                return false
            }
            when (ocrInput) {
                is OcrPagesInput -> {
                    processPage(ocrInput.pages[pageIndex])
                }
                is OcrUrisInput -> {
                    // For unencrypted input files skip file I/O stages.
                    processUri(ocrInput.uris[pageIndex], ocrInput.encryptedInput)
                }
                is OcrBitmapInput -> {
                    // Thrown before pageIndex advances.
                    throw IOException("OcrPdfRecognizer doesn't support Bitmap as an input source!")
                }
            }
            if (pageIndex == ocrInput.size - 1) {
                tessApi.endDocument(pdfRenderer)
                // The finished PDF is taken from the renderer's buffer and written to the document
                // file through the file I/O processor.
                if (fileIOProcessor.isEncrypted()) {
                    val rawPdfBytes = tessApi.getOutputBuffer(pdfRenderer)
                    fileIOProcessor.writeBytes(rawPdfBytes, documentFile)
                }
            }
            pageIndex++

            return true
        }

        override fun getWords(): List<OcrBlock> = words

        override fun getParagraphs(): List<OcrBlock> = paragraphs

        override fun getLines(): List<OcrBlock> = lines

        /**
         * Clears the composer cache that holds the temporary image copies, then releases Tesseract
         * and the renderer.
         */
        override fun close() {
            composerCache.clear()
            tessApi.end()
            pdfRenderer.recycle()
        }
    }

    /**
     * Each call builds a new recognizer with its own Tesseract session; the caller must call
     * close() on it.
     */
    fun createRecognizer(document: Document, ocrInput: OcrInput, languages: Collection<OcrLanguage>, ocrSettings: OcrSettings): OcrRecognizer {
        return OcrPdfRecognizer(document, ocrInput, languages, ocrSettings)
    }

    companion object
}

/*
 * Tests composing stored documents: image files or page images go through PdfComposer or
 * SinglePageComposer, picked by ComposerSelector or P2ComposerFactory, and DocumentProcessorImpl
 * runs the chosen composer for drafts made by DefaultDraftExtractor. The written PDFs are read
 * back with PdfParse, so each check is made on the bytes as stored. Most tests share the fields
 * built for this instance, and JUnit makes a new instance for each test, so each gets its own
 * PagesKit component and preferences view. The encryption test builds a second kit with its own
 * composer and processor.
 */
package app.pdf.composer

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.BatteryManager
import android.preference.PreferenceManager
import app.document.Document
import app.document.OcrStatus
import app.document.PageGroup
import app.document.processing.DocumentFileUpdater
import app.document.processing.DocumentProcessorImpl
import app.page.ImageFormat2
import app.page.ImageStorageSettings
import app.page.Page
import app.page.PageImages.PageImageType
import app.page.PagesKit
import app.pdf.writer.PdfParse
import battery.BatteryStatus
import binarize.ImageBinarizer
import draftextraction.DefaultDraftExtractor
import encryption.AesEncryptedImageFileIOProcessor
import draftextraction.DraftStore
import draftextraction.DraftStoreSettings
import io.gallero.sap.SapManager
import io.gallero.sdk.process.PDFPageSize
import io.gallero.sdk.process.compose.P2ComposerFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import ocr.OcrPdfRenderer
import ocr.OcrSettings
import app.page.SdkFileStorage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PdfJobsTest {

    /**
     * Built anew for each test, so page images and documents from one test are not seen by another
     * through this kit's component.
     */
    private val kit = PagesKit()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(kit.app)
    /**
     * The PDF composer copies images here as JPEGs while it works; imageFilesBecomeOnePdfPageEach
     * checks that its directory is gone afterwards.
     */
    private val cache = AndroidComposerCache(kit.app)
    private val pdfComposer = PdfComposer(kit.documentStore, kit.pageImages, cache, kit.io)
    private val jpegComposer = SinglePageComposer(kit.documentStore, kit.pageImages)
    /**
     * Turns a PageGroup into the drafts the processor composes: one for a combined group, one per
     * page otherwise.
     */
    private val extractor = DefaultDraftExtractor(DraftStore(kit.documentStore, prefs), DraftStoreSettings(prefs))
    /**
     * The selector decides between the PDF and the JPEG composer for each draft, and the file
     * updater records the written file on the document.
     */
    private val processor = DocumentProcessorImpl(kit.documentStore, ComposerSelector(pdfComposer, jpegComposer), DocumentFileUpdater(kit.documentStore))

    /**
     * Writes into the app's cache directory under a fixed name, so a second call with the same
     * name replaces the first file.
     */
    private fun file(name: String, bytes: ByteArray) = File(kit.app.cacheDir, name).apply { writeBytes(bytes) }

    /**
     * Quality 100 with PNG gives a lossless file, so the composer has to re-encode it rather than
     * embed it.
     */
    private fun png(width: Int, height: Int) = ByteArrayOutputStream().also {
        PagesKit.image(width, height).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    private fun uris(vararg files: File) = PdfRendererUriInput(files.map { Uri.fromFile(it) }, false)

    /**
     * Reads the stored file directly, which only works when the kit stores documents unencrypted.
     */
    private fun pdfOf(document: Document) = PdfParse.of(kit.documentStore.getDocumentFile(document.documentId, document.name)).pages

    /**
     * Stores the bitmap as a new page image and wraps the returned id, so the composers find it
     * through pageImages.
     */
    private fun page(width: Int, height: Int) = Page(kit.pageImages.createPageId(PagesKit.image(width, height)))

    // From the start: the SDK's PDF renderer answers null and writes nothing.
    @Test
    fun withoutTheLicenceTheRendererMakesNoDocument() {
        // The renderer comes from the SDK component, not from the composers built above, which are
        // used directly and so bypass the licence check.
        val renderer = kit.sdk.pdfRenderer()
        val image = file("a.jpg", PagesKit.jpeg(40, 30))

        assertNull(renderer.renderDocumentFromImages(listOf(Uri.fromFile(image)), false, PDFPageSize.FROM_IMAGE))
        assertNull(renderer.renderDocumentFromPages(listOf(page(40, 30)), PDFPageSize.FROM_IMAGE))
        // Neither call leaves a file behind in the document store.
        assertEquals(emptyList<File>(), kit.documentStore.listDocuments())
    }

    // Behind the gate: one page per image file, at the size PageSizes gives.
    @Test
    fun imageFilesBecomeOnePdfPageEach() {
        val landscapeJpeg = file("a.jpg", PagesKit.jpeg(400, 300))
        val portraitPng = file("b.png", png(200, 400))
        val document = Document(documentId = "images", name = "images.pdf")

        // FIXED_A4 fixes the page size, yet each page takes the image's orientation.
        pdfComposer.composeDocument(document, uris(landscapeJpeg, portraitPng), PageSizeConfig(PDFPageSize.FIXED_A4))

        val pages = pdfOf(document)
        // The 400x300 landscape JPEG gives an 841 x 595 page and the 200x400 portrait PNG gives
        // 595 x 841: the same two sides, swapped to follow the image.
        assertEquals(listOf(841f to 595f, 595f to 841f), pages.map { it.width to it.height })
        // The JPEG goes in as it is; the PNG is re-encoded as a JPEG of the same size.
        assertArrayEquals(landscapeJpeg.readBytes(), pages[0].imageData)
        assertEquals(200 to 400, pages[1].imageWidth to pages[1].imageHeight)
        // 0xFF 0xD8 is the start-of-image marker of the JPEG standard, so the embedded data is a
        // JPEG even though the source was a PNG.
        assertEquals(0xFF to 0xD8, (pages[1].imageData[0].toInt() and 0xFF) to (pages[1].imageData[1].toInt() and 0xFF))
        assertFalse("the JPEG copies are cleared", cache.directory.exists())
    }

    // Behind the gate: a combined group becomes one PDF, otherwise one JPEG per page.
    @Test
    fun pagesBecomeAPdfOrJpegDocuments() {
        val pages = listOf(page(300, 200), page(100, 150))

        // The group is combined unless isCombined = false, so the extractor gives exactly one
        // draft and single() holds.
        val combined = extractor.extract(PageGroup(pages.toMutableList(), "Scan", pageSize = PDFPageSize.FIXED_US_LETTER)).single()
        val pdf = processor.process(combined)
        assertEquals("Scan.pdf", pdf.document.name)
        // US Letter gives 790 x 612 for the 300x200 landscape page and 612 x 790 for the 100x150
        // portrait one.
        assertEquals(listOf(790f to 612f, 612f to 790f), PdfParse.of(pdf.documentFile).pages.map { it.width to it.height })
        // The size recorded on the document has to match the bytes actually on disk.
        assertEquals(pdf.documentFile.length(), pdf.document.size)

        // With isCombined = false each page becomes its own draft, and each draft is named after
        // the group with a numbered suffix and a .jpg extension.
        val single = extractor.extract(PageGroup(pages.toMutableList(), "Scan", isCombined = false)).map { processor.process(it) }
        assertEquals(listOf("Scan (1).jpg", "Scan (2).jpg"), single.map { it.document.name })
        single.forEachIndexed { i, result ->
            val original = File(kit.pageImages.getImageUri(pages[i].pageId, PageImageType.ORIGINAL).path)
            // The JPEG document is a byte-for-byte copy of the page's original image, not a
            // re-encoded one.
            assertArrayEquals(original.readBytes(), result.documentFile.readBytes())
        }
    }

    // With file encryption the page images (here PNGs, re-encoded as JPEG) are read decrypted
    // and the PDF is stored encrypted.
    @Test
    fun encryptedPagesGiveAnEncryptedPdf() {
        val aes = AesEncryptedImageFileIOProcessor("secret", AesEncryptedImageFileIOProcessor.KeySize.AES256)
        // PNG page storage forces re-encoding to JPEG on the way into the PDF, and the AES
        // processor encrypts both the page images and the PDF written through kit.io.
        val kit = PagesKit(ImageStorageSettings.Builder().setFormat(ImageFormat2.PNG).build(), encryption = true, processor = aes)
        // The composer and processor are rebuilt on the new kit, because the class fields read
        // through the unencrypted kit's io.
        val composer = PdfComposer(kit.documentStore, kit.pageImages, cache, kit.io)
        val processor = DocumentProcessorImpl(kit.documentStore, ComposerSelector(composer, jpegComposer), DocumentFileUpdater(kit.documentStore))
        val pages = listOf(Page(kit.pageImages.createPageId(PagesKit.image(300, 200))))

        val result = processor.process(extractor.extract(PageGroup(pages.toMutableList(), "Secret")).single())

        // Fails if the stored file starts with the plain PDF header, which would mean it was
        // written unencrypted.
        assertFalse(String(result.documentFile.readBytes().copyOf(5), Charsets.US_ASCII) == "%PDF-")
        // Decrypting through the same kit's io has to give a PDF that PdfParse can follow fully,
        // with the 300x200 page kept at its size.
        val pdf = PdfParse(kit.io.openInputStream(result.documentFile).use { it.readBytes() }).pages
        assertEquals(listOf(300f to 200f), pdf.map { it.width to it.height })
        assertEquals(300 to 200, pdf[0].imageWidth to pdf[0].imageHeight)
    }

    // The composer follows the document's name, size and OCR status.
    @Test
    fun theComposerIsChosenByNameSizeAndOcrStatus() {
        val selector = ComposerSelector(pdfComposer, jpegComposer)
        assertSame(jpegComposer, selector.composerForDocument(Document(name = "a.jpg")))
        // The extension match is case-sensitive: "a.JPG" is not taken as a JPEG and goes to the
        // PDF composer.
        assertSame(pdfComposer, selector.composerForDocument(Document(name = "a.JPG")))
        // A document that already has a size gets a composer that refuses to compose, throwing
        // IOException even with no inputs.
        val existing = selector.composerForDocument(Document(name = "a.pdf", size = 10))
        assertThrows(IOException::class.java) { existing.composeDocument(Document(), uris()) }

        val storage = SdkFileStorage(kit.app, prefs)
        val ocrComposer = app.ocr.OcrEngine(kit.blobManager,
            OcrPdfRenderer(kit.documentStore, kit.pageImages, storage, ImageBinarizer(kit.imageProcessor), kit.io, cache),
            pdfComposer, SapManager(), OcrSettings.OcrSettingsBuilder().build())
        // The factory asks BatteryStatus about charging, so its choice for PENDING_ON_CHARGER
        // changes with the battery broadcast sent below.
        val p2 = P2ComposerFactory(BatteryStatus(kit.app), ocrComposer, pdfComposer, jpegComposer)
        assertSame(jpegComposer, p2.composerForDocument(Document(name = "a.JPEG", ocrStatus = OcrStatus.PENDING)))
        assertSame(ocrComposer, p2.composerForDocument(Document(name = "a.pdf", ocrStatus = OcrStatus.PENDING)))
        assertSame(pdfComposer, p2.composerForDocument(Document(name = "a.pdf", ocrStatus = OcrStatus.PENDING_ON_CHARGER)))
        // A sticky ACTION_BATTERY_CHANGED broadcast with status CHARGING stays registered in
        // Robolectric, so the next call sees the device as charging and picks OCR.
        kit.app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
        assertSame(ocrComposer, p2.composerForDocument(Document(name = "a.pdf", ocrStatus = OcrStatus.PENDING_ON_CHARGER)))
        // A JPEG document that already has a size gets the factory's DummyComposer instead of the
        // JPEG composer.
        assertTrue(p2.composerForDocument(Document(name = "a.jpg", size = 1)) is ComposerFactory.DummyComposer)
    }

    // An image file that cannot be read fails the composition instead of giving a PDF without it.
    @Test
    fun anUnreadableImageFailsTheComposition() {
        // Never written, so it does not exist when the composer tries to open it after the first,
        // readable image.
        val missing = File(kit.app.cacheDir, "missing.jpg")
        assertThrows(IOException::class.java) {
            pdfComposer.composeDocument(Document(documentId = "failed", name = "failed.pdf"), uris(file("a.jpg", PagesKit.jpeg(40, 30)), missing))
        }
    }
}

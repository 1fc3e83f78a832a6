/*
 * Checks where and how page images are written. A PagesKit is built for each case with storage
 * settings, an optional SDK files folder and an encryption choice. Pages are made either from
 * bitmaps or, as drafts, from a captured JPEG. Drafts stay in their own storage until committed or
 * saved, and removal, document saving and listing act on the same folder tree. Sizes are read from
 * file headers only. Encrypted files must be neither a PNG nor a decodable copy of the image, yet
 * reading them back through the kit must give the same pixels.
 */
package app.page

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.preference.PreferenceManager
import app.document.Document
import app.page.PageImages.PageImageType
import app.page.PagesKit.Companion.image
import app.page.PagesKit.Companion.jpeg
import app.page.PagesKit.Companion.pixels
import encryption.AesEncryptedImageFileIOProcessor
import encryption.EncryptedImageFileIOProcessor
import encryption.FakeAndroidKeyStore
import encryption.PlainImageFileIOProcessor
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.exceptions.crypto.SourceFileDoesNotExistException
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PageStorageTest {

    /**
     * The first four bytes of the PNG file signature.
     */
    private val PNG = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())

    private fun size(file: File) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { BitmapFactory.decodeFile(file.path, it) }.let { it.outWidth to it.outHeight }

    /**
     * A file counts as a plain image if it starts with the PNG signature, or if it decodes to a
     * bitmap with the same width and pixels as image; with image null only the header check
     * applies.
     */
    private fun isPlainPng(file: File, image: Bitmap?): Boolean {
        if (file.readBytes().copyOf(4).contentEquals(PNG)) return true
        val onDisk = BitmapFactory.decodeFile(file.path)
        return image != null && onDisk != null && onDisk.width == image.width && pixels(onDisk).contentEquals(pixels(image))
    }

    /**
     * A 400x200 JPEG with rotation 90 and scale 0.5, no polygon and the full frame as crop area.
     */
    private fun draft(kit: PagesKit, limit: PageProcessor.Configuration.Size2 = PageProcessor.Configuration.Size2()) =
        kit.draftPages.processImage(jpeg(400, 200), 90, 0.5f, emptyList(), RectF(0f, 0f, 1f, 1f), limit)

    // A custom SDK files folder holds the pages, drafts, documents and blobs.
    @Test
    fun aCustomSdkFilesFolderHoldsEveryStorage() {
        val custom = File(RuntimeEnvironment.getApplication().cacheDir, "custom sdk files")
        // The kit is given the folder, and every storage checked below must resolve under it.
        val kit = PagesKit(sdkFilesDirectory = custom)

        val pageId = kit.pageImages.createPageId(image(40, 20))
        val draft = draft(kit)

        assertTrue(File(custom, "snapping_pages/$pageId/original_image.jpg").isFile)
        assertTrue(File(custom, "draft_snapping_pages/${draft.pageId}/original_image.jpg").isFile)
        assertEquals(File(custom, "snapping_documents"), kit.documentStore.snappingDirectory)
        // A new SdkFileStorage gets only the default shared preferences, yet finds the custom
        // folder, so the folder is read from those preferences.
        assertEquals(File(custom, "binaries"), SdkFileStorage(kit.app, PreferenceManager.getDefaultSharedPreferences(kit.app)).binariesDirectory)
    }

    @Test
    fun withoutACustomFolderTheAppFilesFolderIsUsed() {
        val kit = PagesKit()
        // The default root is gallero-sdk in the app's files folder.
        val sdk = File(kit.app.filesDir, "gallero-sdk")

        val pageId = kit.pageImages.createPageId(image(40, 20))
        val draft = draft(kit)

        assertTrue(File(sdk, "snapping_pages/$pageId/original_image.jpg").isFile)
        assertTrue(File(sdk, "draft_snapping_pages/${draft.pageId}/original_image.jpg").isFile)
        assertEquals(File(sdk, "snapping_documents"), kit.documentStore.snappingDirectory)
    }

    // Format, quality and preview size shape the files.
    @Test
    fun storageSettingsShapeTheWrittenFiles() {
        // PNG format with a preview target of 50 turns a 200x100 image into a 50x25 preview.
        val png = PagesKit(ImageStorageSettings.Builder().setFormat(ImageFormat2.PNG).setPreviewTargetMax(50).build())
        val pngId = png.pageImages.createPageId(image(200, 100))
        val pngFile = png.pageStorage.getOriginalImage(pngId)
        // The file extension follows the chosen format.
        assertEquals("original_image.png", pngFile.name)
        assertArrayEquals(PNG, pngFile.readBytes().copyOf(4))
        assertEquals(50 to 25, size(png.pageStorage.getOriginalImagePreview(pngId)))

        val low = PagesKit(ImageStorageSettings.Builder().setQuality(5).build())
        val lowFile = low.pageStorage.getOriginalImage(low.pageImages.createPageId(image(200, 100)))
        val high = PagesKit(ImageStorageSettings.Builder().setQuality(100).build())
        val highFile = high.pageStorage.getOriginalImage(high.pageImages.createPageId(image(200, 100)))
        assertEquals("original_image.jpg", highFile.name)
        // FF D8 is the JPEG start marker, so with only the quality set the format stays JPEG.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), highFile.readBytes().take(2))
        // Lower quality gives a smaller file for the same image.
        assertTrue(lowFile.length() < highFile.length())
        // The default preview target puts the longer side at 1000, so 200x100 becomes 1000x500.
        assertEquals(1000 to 500, size(high.pageStorage.getOriginalImagePreview(high.pageImages.createPageId(image(200, 100)))))
    }

    // With encryption on, pages on disk are no readable images and read back the same.
    @Test
    fun encryptedStorageWritesNoPlainImageAndReadsTheSameImageBack() {
        FakeAndroidKeyStore.install()
        val png = ImageStorageSettings.Builder().setFormat(ImageFormat2.PNG).build()
        val aes = AesEncryptedImageFileIOProcessor("secret", AesEncryptedImageFileIOProcessor.KeySize.AES256)
        // With no processor given the kit builds its own encrypted processor; a given processor is
        // used as is.
        for (processor in listOf(null, aes)) {
            val kit = PagesKit(png, encryption = true, processor = processor)
            if (processor == null) assertTrue(kit.io is EncryptedImageFileIOProcessor) else assertSame(aes, kit.io)
            val original = image(30, 20)
            val pageId = kit.pageImages.createPageId(original)

            // Neither the original nor its preview is a PNG or a decodable copy on disk.
            assertFalse(isPlainPng(kit.pageStorage.getOriginalImage(pageId), original))
            assertFalse(isPlainPng(kit.pageStorage.getOriginalImagePreview(pageId), null))
            // Reading through the kit decrypts back to the exact pixels.
            assertArrayEquals(pixels(original), pixels(kit.pageImages.loadImage(pageId, PageImageType.ORIGINAL)!!))
            // Even the 30x20 image gets a preview 1000 wide.
            assertEquals(1000, kit.pageImages.loadImagePreview(pageId, PageImageType.ORIGINAL)!!.width)
        }
    }

    @Test
    fun withEncryptionOffPagesArePlainImagesEvenWithAProcessorGiven() {
        val aes = AesEncryptedImageFileIOProcessor("secret", AesEncryptedImageFileIOProcessor.KeySize.AES128)
        val kit = PagesKit(encryption = false, processor = aes)
        // Encryption off wins over a given processor.
        assertTrue(kit.io is PlainImageFileIOProcessor)

        val pageId = kit.pageImages.createPageId(image(30, 20))
        val onDisk = BitmapFactory.decodeFile(kit.pageStorage.getOriginalImage(pageId).path)
        assertEquals(30 to 20, onDisk.width to onDisk.height)
        // The file starts with the JPEG marker and decodes at the full 30x20.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), kit.pageStorage.getOriginalImage(pageId).readBytes().take(2))
    }

    // A draft page from a captured JPEG: orientation, scale and size limit.
    @Test
    fun aDraftPageFromAJpegIsTurnedScaledAndLimited() {
        val kit = PagesKit()
        // Limit of 60x200 on the document image.
        val page = draft(kit, PageProcessor.Configuration.Size2(width = 60, height = 200))

        // 400x200 turned a quarter and halved: 100x200; the document image fits 60 wide.
        assertEquals(100 to 200, size(kit.draftStorage.getOriginalImage(page.pageId)))
        // The preview puts the longer side, the height of 200, at 1000, giving 500x1000.
        assertEquals(500 to 1000, size(kit.draftStorage.getOriginalImagePreview(page.pageId)))
        // Fitting 100 wide into 60 is a factor of 0.6, so 200 high becomes 120, within the 200
        // limit.
        assertEquals(60 to 120, size(kit.draftStorage.getDocumentImage(page.pageId)))
        assertEquals(60 to 120, size(kit.draftStorage.getUnfilteredDocumentImage(page.pageId)))
        assertTrue(kit.draftStorage.getDocumentImagePreview(page.pageId).isFile)
        assertEquals(DetectionResult.ERROR_NOTHING_DETECTED, page.detectionStatus)
        // The page keeps the limit it was made with.
        assertEquals(Page.ImageSize(60, 200), page.documentImageSizeLimit)
        // A draft is not a page until it is committed.
        assertFalse(kit.pageImages.hasPage(page.pageId))
    }

    @Test
    fun aSizeLimitWithOneSideOnlyLeavesTheDocumentImageUnscaled() {
        val kit = PagesKit()
        val page = draft(kit, PageProcessor.Configuration.Size2(width = 60))
        // With the height left out nothing is scaled, and the document image stays at the turned
        // and halved 100x200.
        assertEquals(100 to 200, size(kit.draftStorage.getDocumentImage(page.pageId)))
    }

    @Test
    fun aPageFromABitmapHasItsOriginalAndPreview() {
        val kit = PagesKit()
        val pageId = kit.pageImages.createPageId(image(300, 150))

        // A page made from a bitmap is stored at once, with no draft step.
        assertTrue(kit.pageImages.hasPage(pageId))
        assertEquals(300 to 150, size(kit.pageStorage.getOriginalImage(pageId)))
        // 300x150 scales to a 1000x500 preview.
        assertEquals(1000 to 500, size(kit.pageStorage.getOriginalImagePreview(pageId)))
    }

    // Commit, read, delete and list pages and documents.
    @Test
    fun aCommittedDraftIsReadAsBitmapAndUriAndThenRemoved() {
        val kit = PagesKit()
        val page = draft(kit)
        kit.pageProcessor.commitDraftPage(page)

        // Commit moves the draft: its draft folder is gone and the page is in page storage.
        assertFalse(kit.draftStorage.getPageDir(page.pageId).exists())
        assertTrue(kit.pageImages.hasPage(page.pageId))
        val original = kit.pageImages.loadImage(page.pageId, PageImageType.ORIGINAL)!!
        // The committed original keeps the draft's 100x200.
        assertEquals(100 to 200, original.width to original.height)
        // The URI for a page image points at the same file the storage returns.
        assertEquals(kit.pageStorage.getDocumentImage(page.pageId).path, kit.pageImages.getImageUri(page.pageId, PageImageType.DOCUMENT).path)
        // 100x200 previews at 500x1000, so the height is the side set to 1000.
        assertEquals(1000, kit.pageImages.loadImagePreview(page.pageId, PageImageType.UNFILTERED_DOCUMENT)!!.height)
        assertTrue(File(kit.pageImages.getImagePreviewUri(page.pageId, PageImageType.DOCUMENT).path!!).isFile)

        // Removing the page deletes it from page storage.
        kit.documentStorage.removePages(listOf(page))
        assertFalse(kit.pageImages.hasPage(page.pageId))
    }

    @Test
    fun savingPagesDropsTheirDraftsAndSavingADocumentDropsItsThumbnail() {
        val kit = PagesKit()
        val pages = listOf(draft(kit), draft(kit))
        kit.documentStorage.savePages(pages)
        // Saving pages removes the draft folder of each one.
        pages.forEach { assertFalse(kit.draftStorage.getPageDir(it.pageId).exists()) }

        val document = Document(documentId = "doc-1", name = "scan.pdf")
        val pdf = kit.documentStore.getDocumentFile(document.documentId, document.name).apply { writeText("%PDF") }
        // The thumbnail folder may not exist yet, so it is made before writing.
        val thumbnail = kit.documentStore.getThumbnailFile(document.documentId).apply { parentFile!!.mkdirs(); writeText("thumb") }
        kit.documentStorage.saveDocument(document)

        // Saving the document deletes its thumbnail.
        assertFalse(thumbnail.exists())
        // Listing returns only the document file.
        assertEquals(listOf(pdf), kit.documentStore.listDocuments())
    }

    @Test
    fun aNameThatStartsWithANumberInBracketsIsKeptWhileFree() {
        // No file of that name exists, so the name comes back unchanged, brackets and all.
        assertEquals("(1).pdf", PagesKit().documentStore.makeUniqueName("(1).pdf"))
    }

    @Test
    fun aMissingPageIsNoPageAndCannotBeRead() {
        val kit = PagesKit()
        val missing = Page(pageId = "missing")

        assertFalse(kit.pageImages.hasPage(missing.pageId))
        // Committing and removing a page with no files completes without error and creates no
        // folder.
        kit.pageProcessor.commitDraftPage(missing)
        kit.documentStorage.removePages(listOf(missing))
        assertFalse(kit.pageStorage.getPageDir(missing.pageId).exists())
        // Loading its image throws SourceFileDoesNotExistException; the AssertionError is not
        // caught by that clause, so a read that succeeds fails the test.
        try {
            kit.pageImages.loadImage(missing.pageId, PageImageType.ORIGINAL)
            throw AssertionError("a missing page was read")
        } catch (expected: SourceFileDoesNotExistException) {
        }
    }
}

/*
 * Handles the image files of pages. Paths come from PageStorage, bitmaps are read through
 * ImageFileIOProcessor, and full images and previews are written through PageProcessor.
 * PageImageType picks one of three image kinds, and each kind maps to a full-size file and a
 * matching preview file. Filtered previews are kept per ImageFilterType, apart from those three
 * kinds.
 */
package app.page

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.page.PageImages.PageImageType.DOCUMENT
import app.page.PageImages.PageImageType.ORIGINAL
import app.page.PageImages.PageImageType.UNFILTERED_DOCUMENT
import encryption.ImageFileIOProcessor
import io.gallero.sdk.process.ImageFilterType
import java.io.File

class PageImages(
    private val pageStorageProcessor: PageProcessor,
    private val pageStorage: PageStorage,
    private val fileIOProcessor: ImageFileIOProcessor
) {

    enum class PageImageType {
        ORIGINAL,
        DOCUMENT,
        UNFILTERED_DOCUMENT,
    }

    /**
     * PageProcessor turns the bitmap into a Page under the given configuration.
     */
    private fun createPage(image: Bitmap, configuration: PageProcessor.Configuration): Page {
        return pageStorageProcessor.processBitmap(
            image, configuration
        )
    }

    /**
     * Runs the default configuration and keeps only the new page's id, dropping the rest of the
     * Page.
     */
    fun createPageId(image: Bitmap): String {
        return createPage(
            image,
            PageProcessor.Configuration.createDefault()
        ).pageId
    }

    /**
     * Writes a preview of filteredImage into the file for this filter and returns the bitmap that
     * createPreview gives back.
     */
    fun updateFilteredPreview(filteredImage: Bitmap, existingPageId: String, filter: ImageFilterType): Bitmap {
        val target = pageStorage.getFilteredPreview(existingPageId, filter)
        return pageStorageProcessor.createPreview(target, filteredImage)
    }

    /**
     * Uri.fromFile builds the uri from the path alone, so it is returned even when no preview file
     * exists yet.
     */
    fun getFilteredPreviewUri(pageId: String, filter: ImageFilterType): Uri {
        val file = pageStorage.getFilteredPreview(pageId, filter)
        return Uri.fromFile(file)
    }

    fun loadBitmap(imageFile: File, options: BitmapFactory.Options? = null): Bitmap? {
        return fileIOProcessor.readBitmap(imageFile, options)
    }

    /**
     * The when covers every PageImageType, so a new constant must be mapped here before this
     * compiles.
     */
    fun loadImage(pageId: String, type: PageImageType, options: BitmapFactory.Options? = null): Bitmap? {
        return fileIOProcessor.readBitmap(
            when (type) {
                DOCUMENT -> pageStorage.getDocumentImage(pageId)
                UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImage(pageId)
                ORIGINAL -> pageStorage.getOriginalImage(pageId)
            },
            options
        )
    }

    fun getImageUri(pageId: String, type: PageImageType): Uri {
        return Uri.fromFile(
            when (type) {
                DOCUMENT -> pageStorage.getDocumentImage(pageId)
                UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImage(pageId)
                ORIGINAL -> pageStorage.getOriginalImage(pageId)
            }
        )
    }

    fun loadImagePreview(pageId: String, type: PageImageType, options: BitmapFactory.Options? = null): Bitmap? {
        return fileIOProcessor.readBitmap(
            when (type) {
                DOCUMENT -> pageStorage.getDocumentImagePreview(pageId)
                UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImagePreview(pageId)
                ORIGINAL -> pageStorage.getOriginalImagePreview(pageId)
            },
            options
        )
    }

    /**
     * Same mapping as loadImagePreview, but returns file uris instead of decoding.
     */
    fun getImagePreviewUri(pageId: String, type: PageImageType): Uri {
        return when (type) {
            DOCUMENT -> Uri.fromFile(pageStorage.getDocumentImagePreview(pageId))
            UNFILTERED_DOCUMENT -> Uri.fromFile(pageStorage.getUnfilteredDocumentImagePreview(pageId))
            ORIGINAL -> Uri.fromFile(pageStorage.getOriginalImagePreview(pageId))
        }
    }

    /**
     * Checks only that the page directory exists, not that any image file is in it.
     */
    fun hasPage(pageId: String): Boolean {
        return pageStorage.getPageDir(pageId).exists()
    }

    fun hasPagesDir(): Boolean {
        return pageStorage.pagesDir.exists()
    }

    /**
     * Removes just the filtered preview files, one possible file per ImageFilterType value.
     * Missing files are skipped, and the result of delete() is not checked.
     */
    fun deletePage(pageId: String) {
        for (filterType in ImageFilterType.values()) {
            val file = pageStorage.getFilteredPreview(pageId, filterType)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Both targets are resolved before anything is written, so the full image and its preview
     * always belong to the same type and page.
     */
    fun savePageImages(image: Bitmap, existingPageId: String, type: PageImageType) {
        val imageTarget: File = when (type) {
            DOCUMENT -> pageStorage.getDocumentImage(existingPageId)
            UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImage(existingPageId)
            ORIGINAL -> pageStorage.getOriginalImage(existingPageId)
        }

        val previewTarget: File = when (type) {
            DOCUMENT -> pageStorage.getDocumentImagePreview(existingPageId)
            UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImagePreview(existingPageId)
            ORIGINAL -> pageStorage.getOriginalImagePreview(existingPageId)
        }

        pageStorageProcessor.saveBitmap(
            imageTarget,
            image
        )

        // The preview is made from the same in-memory bitmap after the full image has been saved.
        pageStorageProcessor.createPreview(previewTarget, image)
    }

}

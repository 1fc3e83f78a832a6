/*
 * Defines how page files are found: a root pagesDir, a directory per page id, and one file per
 * image kind and preview. The file names come from PageFileType.
 */
package app.page

import io.gallero.sdk.process.ImageFilterType
import java.io.File

/**
 * Page Storage interface.
 * Contains all methods required for work with Page files.
 */
interface PageStorage {

    /**
     * Holds base file names. FILTERED_PREVIEW is only a prefix, with the filter name added after
     * it.
     */
    enum class PageFileType(val fileName: String) {
        ORIGINAL_IMAGE("original_image"),
        ORIGINAL_IMAGE_PREVIEW("original_image_preview"),
        DOCUMENT_IMAGE("document_image"),
        DOCUMENT_IMAGE_PREVIEW("document_image_preview"),
        UNFILTERED_DOCUMENT_IMAGE("unfiltered_document_image"),
        UNFILTERED_DOCUMENT_IMAGE_PREVIEW("unfiltered_document_image_preview"),
        FILTERED_PREVIEW("filtered_preview_"),
    }

    /**
     * The root directory that holds every page directory.
     */
    val pagesDir: File

    fun getPageDir(pageId: String): File

    fun getOriginalImage(pageId: String): File

    fun getUnfilteredDocumentImage(pageId: String): File

    fun getDocumentImage(pageId: String): File

    fun getFilteredPreview(pageId: String, filterType: ImageFilterType): File

    fun getOriginalImagePreview(pageId: String): File

    fun getUnfilteredDocumentImagePreview(pageId: String): File

    fun getDocumentImagePreview(pageId: String): File

}

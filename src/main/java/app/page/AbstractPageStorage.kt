/*
 * Maps a page id to the files that hold its images, with one subdirectory per page under pagesDir,
 * which a subclass supplies. Each getter joins pagesDir, the page id and a fixed base name from
 * PageFileType into one path with commons-io getFile. getPageFileName then adds the configured
 * format's extension when the settings ask for it. Only paths are built here: no file or directory
 * is created, read or checked.
 */
package app.page

import io.gallero.sdk.process.ImageFilterType
import java.io.File
import org.apache.commons.io.FileUtils.getFile

/**
 * {@link PageStorage} implementation for Pages files storage
 */
abstract class AbstractPageStorage constructor(private val pageStorageSettings: ImageStorageSettings) : PageStorage {

    /**
     * Reads pagesDir again on every access, so whatever the subclass returns at call time is used.
     */
    private val pagesDirectory: File get() = pagesDir

    /**
     * Gives pagesDir/pageId, the directory that all of a page's image files sit in.
     */
    override fun getPageDir(pageId: String): File = getFile(pagesDirectory, pageId)

    override fun getOriginalImage(pageId: String): File {
        return getFile(pagesDirectory, pageId, getPageFileName(PageStorage.PageFileType.ORIGINAL_IMAGE.fileName))
    }

    override fun getOriginalImagePreview(pageId: String): File {
        return getFile(pagesDirectory, pageId, getPageFileName(PageStorage.PageFileType.ORIGINAL_IMAGE_PREVIEW.fileName))
    }

    override fun getUnfilteredDocumentImage(pageId: String): File {
        return getFile(pagesDirectory, pageId, getPageFileName(PageStorage.PageFileType.UNFILTERED_DOCUMENT_IMAGE.fileName))
    }

    override fun getUnfilteredDocumentImagePreview(pageId: String): File {
        return getFile(
            pagesDirectory,
            pageId,
            getPageFileName(PageStorage.PageFileType.UNFILTERED_DOCUMENT_IMAGE_PREVIEW.fileName)
        )
    }

    override fun getDocumentImage(pageId: String): File {
        return getFile(pagesDirectory, pageId, getPageFileName(PageStorage.PageFileType.DOCUMENT_IMAGE.fileName))
    }

    override fun getDocumentImagePreview(pageId: String): File {
        return getFile(pagesDirectory, pageId, getPageFileName(PageStorage.PageFileType.DOCUMENT_IMAGE_PREVIEW.fileName))
    }

    /**
     * The filter name goes after the "filtered_preview_" prefix, so each ImageFilterType gets its
     * own preview file in the same page directory.
     */
    override fun getFilteredPreview(pageId: String, filterType: ImageFilterType): File {
        val fileName = PageStorage.PageFileType.FILTERED_PREVIEW.fileName + filterType.filterName
        return getFile(pagesDirectory, pageId, getPageFileName(fileName))
    }

    /**
     * With addImageFileFormatExtension on, "document_image" becomes "document_image" plus the
     * format's extension. With it off, the bare base name is the file name.
     */
    private fun getPageFileName(imageTypeName: String): String {
        return if (pageStorageSettings.addImageFileFormatExtension) {
            imageTypeName + pageStorageSettings.format.formatExtension
        } else {
            imageTypeName
        }
    }

}

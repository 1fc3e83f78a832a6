package io.gallero.sdk.process

import android.net.Uri

import app.page.Page

import java.io.File

/**
 * Implementations may return null instead of a file, for example when PDF creation is not
 * licensed.
 */
interface PDFRenderer {

    /**
     * Generates a PDF file from given images per page.
     *
     * @param imageFileUris List of source image [Uri]s.
     * @param sourceFilesEncrypted Whether the `imageFileUris` files are encrypted.
     * @param pageSize PDF page size.
     * @return [File] with generated PDF document, or `null` if none was created.
     */
    fun renderDocumentFromImages(
        imageFileUris: List<Uri>,
        sourceFilesEncrypted: Boolean = false,
        pageSize: PDFPageSize,
    ): File?

    fun renderDocumentFromPages(pages: List<Page>, pageSize: PDFPageSize): File?
}

/*
 * Builds a PDF from page images. composeDocument picks a page size, addPages turns each input
 * image into one PDF page, and writePdfFile streams the finished PdfWriter into the document's
 * store file; the composer cache is wiped last. Each image is measured by decoding only its
 * bounds. PNG images are first re-encoded as JPEG into the cache directory. Encrypted input is
 * read and written through the ImageFileIOProcessor, and plain input is read through BitmapFactory
 * and FileInputStream.
 */
package app.pdf.composer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import app.document.Document
import app.page.ImageFormat2 as ImageFormat
import app.page.Page
import app.page.PageImages
import app.page.PageImages.PageImageType
import app.page.SnappingDocumentStore
import app.pdf.writer.PdfImage
import app.pdf.writer.PdfWriter
import pagesize.PageSizes
import encryption.ImageFileIOProcessor
import io.gallero.sdk.process.PDFPageSize
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class PdfComposer(
        private val documentStoreStrategy: SnappingDocumentStore,
        private val pageFileStorage: PageImages,
        private val composerCache: ComposerCache,
        private val fileIOProcessor: ImageFileIOProcessor
) : DocumentComposer {

    override fun composeDocument(document: Document, input: ComposerInput, composerConfig: PdfRenderer) {
        // Only an empty document can be composed; a size above zero aborts before any PdfWriter is
        // created.
        if (document.size > 0L) throw IOException("Document already exists")

        val pdfWriter = PdfWriter()

        // A PageSizeConfig fixes the size of every page; any other config, including
        // DefaultComposerConfig, falls back to FROM_IMAGE.
        val size = if (composerConfig is PageSizeConfig) composerConfig.pdfPageSize else PDFPageSize.FROM_IMAGE

        addPages(pdfWriter, input, size)

        writePdfFile(document, pdfWriter)

        // This runs only after writing succeeds; an exception in an earlier step leaves the
        // converted JPEGs in the cache.
        composerCache.clear()
    }

    private fun writePdfFile(document: Document, pdfWriter: PdfWriter) {
        val documentFile = documentStoreStrategy.getDocumentFile(document.documentId, document.name)

        // If openOutputStream returns null, the block is skipped, so no file is written and no
        // error is raised.
        fileIOProcessor.openOutputStream(documentFile)?.use {
            pdfWriter.writeTo(it)
            it.flush()
        }
    }

    private fun addPages(pdfWriter: PdfWriter, input: ComposerInput, defaultPageSize: PDFPageSize) {
        if (input is PdfRendererPagesInput) {
            for (page in input.pages) {
                // Stored pages are always read through the file processor.
                addImagePage(getPageFile(page), true, defaultPageSize, pdfWriter)
            }
        } else if (input is PdfRendererUriInput) {
            for (uri in input.uris) {
                // URIs without a path are skipped, so the PDF can have fewer pages than
                // getPageCount reports.
                uri.path?.let { addImagePage(File(it), input.inputEncrypted, defaultPageSize, pdfWriter) }
            }
        }
    }

    private fun getPageFile(page: Page): File {
        val genericPageFile = File(pageFileStorage.getImageUri(page.pageId, PageImageType.DOCUMENT).path)
        val originalPageFile = File(pageFileStorage.getImageUri(page.pageId, PageImageType.ORIGINAL).path)

        // Prefers the DOCUMENT image and falls back to ORIGINAL without checking that ORIGINAL
        // exists.
        return if (genericPageFile.exists()) genericPageFile else originalPageFile
    }

    private fun addImagePage(image: File, useFileIOProcessor: Boolean, pageSize: PDFPageSize, pdfWriter: PdfWriter) {
        val imageSize = decodeImageBounds(useFileIOProcessor, image)

        val convertedBounds = PageSizes.pageRect(pageSize, imageSize, 0)

        // Stripping the dot lets the format extension match File.extension, which carries none;
        // the comparison is case-sensitive.
        if (image.extension == ImageFormat.PNG.formatExtension.replace(".", "")) {
            // PNG pages are re-encoded as JPEG in the composer cache before being added
            var tempFile = composerCache.directory

            if (!tempFile.exists()) {
                tempFile.mkdirs()
            }

            // The temp JPEG keeps the source's base name; for example, scan1.png becomes scan1
            // plus the JPG format extension inside the cache directory.
            tempFile = File(tempFile, image.nameWithoutExtension + ImageFormat.JPG.formatExtension)

            val bitmap = if (useFileIOProcessor)
                fileIOProcessor.readBitmap(image)
            else
                BitmapFactory.decodeFile(image.path)

            // If decoding fails, the page is dropped, with neither a temp file nor a PDF page
            // created. The temp file was written by the file processor, so it is read back through
            // it (true).
            if (bitmap != null) {
                fileIOProcessor.writeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 100, tempFile)
                writePageToPdf(convertedBounds, pdfWriter, tempFile, true)
            }
        } else {
            writePageToPdf(convertedBounds, pdfWriter, image, useFileIOProcessor)
        }
    }

    private fun writePageToPdf(convertedBounds: RectF, pdfWriter: PdfWriter, image: File, useFileIOProcessor: Boolean) {
        // Fractional sizes are truncated; for example, a 595.9 by 842.4 rect gives a 595 by 842
        // page, and the image is added at that same size.
        val width = convertedBounds.width().toInt()
        val height = convertedBounds.height().toInt()
        pdfWriter.newPage(width, height)
        pdfWriter.addImage(width, height, 0, image.path, object : PdfImage.InputStreamProvider {
            override fun openStream(file: File): InputStream = if (useFileIOProcessor)
                fileIOProcessor.openInputStream(file)
            else
                FileInputStream(file)
        })
    }

    private fun decodeImageBounds(useFileIOProcessor: Boolean, image: File): Rect {
        val bounds = Rect()
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds set, decoding fills only outWidth and outHeight without
        // allocating pixels.
        options.inJustDecodeBounds = true

        if (useFileIOProcessor) {
            fileIOProcessor.readBitmap(image, options)
        } else {
            BitmapFactory.decodeFile(image.path, options)
        }

        // The result always starts at the origin; for example, a 1200 by 1600 image gives Rect(0,
        // 0, 1200, 1600).
        bounds.set(0, 0, options.outWidth, options.outHeight)

        return bounds
    }

}

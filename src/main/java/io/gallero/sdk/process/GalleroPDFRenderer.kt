/*
 * Builds PDF files through two paths, and each path first checks the PDF creation license and
 * returns null if it fails. The image path composes a new document straight from file URIs and
 * then asks the document store for the file. The page path wraps the pages in a group, extracts a
 * draft, applies the page size and processes it. It then saves the processed document and returns
 * its file.
 */
package io.gallero.sdk.process

import android.content.Context
import android.net.Uri

import app.pdf.composer.PageSizeConfig
import app.pdf.composer.PdfComposer
import app.pdf.composer.PdfRendererUriInput as UriInput

import app.document.Document
import app.document.PageGroup

import draftextraction.DraftExtractor

import io.gallero.sap.SapManager

import license2.SdkFeature

import app.page.Page
import app.page.SnappingDocumentStore

import app.document.processing.DocumentProcessingResult
import app.document.processing.DocumentProcessor

import app.storage.DocumentStorage

import app.util2.UriPathResolver

import java.io.File
import java.util.UUID

class GalleroPDFRenderer(
    private val context: Context,
    private val documentDraftExtractor: DraftExtractor,
    private val documentStoreStrategy: SnappingDocumentStore,
    private val documentProcessor: DocumentProcessor,
    private val simpleComposer: PdfComposer,
    private val cleaner: DocumentStorage,
    private val sapManager: SapManager,
) : PDFRenderer {
    override fun renderDocumentFromImages(
        imageFileUris: List<Uri>,
        sourceFilesEncrypted: Boolean,
        pageSize: PDFPageSize,
    ): File? {
        // The license check comes before any document is created, so nothing is composed or stored
        // when it fails.
        if (!sapManager.checkLicenseStatus(SdkFeature.PDFCreation)) return null
        val document = Document()
        document.documentId = UUID.randomUUID().toString()
        // The name is the same random id, so the lookup after composition uses a matching id and
        // name pair.
        document.name = document.documentId
        // The page count equals the number of URIs, so an empty list gives a count of 0.
        document.pagesCount = imageFileUris.size
        simpleComposer.composeDocument(
            document = document,
            input = UriInput(
                imageFileUris.map { Uri.fromFile(File(UriPathResolver.getPath(context, it))) },
                inputEncrypted = sourceFilesEncrypted,
            ),
            composerConfig = PageSizeConfig(pageSize),
        )
        // The file is read back from the store after composition rather than returned by the
        // composer.
        return documentStoreStrategy.getDocumentFile(document.documentId, document.name)
    }

    override fun renderDocumentFromPages(pages: List<Page>, pageSize: PDFPageSize): File? {
        if (!sapManager.checkLicenseStatus(SdkFeature.PDFCreation)) return null
        var result: DocumentProcessingResult? = null
        // toMutableList copies the caller's list, so the group never changes the list that was
        // passed in.
        PageGroup(pages.toMutableList()).let {
            it.documentName = UUID.randomUUID().toString()
            val drafts = documentDraftExtractor.extract(it)
            // Only the first extracted draft is rendered, and any later drafts are ignored.
            val draft = drafts[0]
            draft.pageSize = pageSize
            result = documentProcessor.process(draft)
        }
        // The document is saved only when processing returned a result, and otherwise null is
        // returned.
        result?.let {
            cleaner.saveDocument(it.document)
        }

        return result?.documentFile
    }
}

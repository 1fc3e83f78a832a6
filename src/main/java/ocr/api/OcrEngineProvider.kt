package ocr.api

import android.net.Uri
import app.document.Document
import app.document.OcrLanguage

/**
 * Prepares OCR jobs over image files, or over the images of a document.
 */
interface OcrEngineProvider {

    fun createFromUris(uris: List<Uri>, sourceFilesEncrypted: Boolean, languages: Set<OcrLanguage>): OcrJob

    fun createFromDocument(document: Document, uris: List<Uri>, sourceFilesEncrypted: Boolean, languages: Set<OcrLanguage>): OcrJob
}

package ocrengine

import android.net.Uri
import app.document.Document
import app.document.OcrLanguage
import ocr.api.OcrResult
import java.io.IOException

/**
 * Optical character recognition of image files, or of the images of a document (which then gets
 * a searchable PDF).
 */
interface Engine {

    @Throws(IOException::class)
    fun recognizeTextFromUris(imageFileUris: List<Uri>, sourceFilesEncrypted: Boolean, languages: Set<OcrLanguage>): OcrResult

    @Throws(IOException::class)
    fun recognizeTextFromDocument(document: Document, imageFileUris: List<Uri>, sourceFilesEncrypted: Boolean, languages: Set<OcrLanguage>): OcrResult
}

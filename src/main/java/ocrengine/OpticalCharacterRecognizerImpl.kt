/*
 * Implements Engine by delegating to the provider. Both entry points normalise their inputs with
 * resolve and installed, ask for a job, and run it at once, so an IOException from the run reaches
 * the caller.
 */
package ocrengine

import android.content.Context
import android.net.Uri
import app.document.Document
import app.document.OcrLanguage
import app.util2.UriPathResolver
import blobs.BlobManager
import ocr.api.OcrEngineProvider
import ocr.api.OcrResult
import java.io.File

/**
 * Resolves the Uris to files and keeps only the requested languages whose OCR blobs are
 * installed, then runs the job the provider makes.
 */
class OpticalCharacterRecognizerImpl(
    private val context: Context,
    private val ocrEngineProvider: OcrEngineProvider,
    private val blobManager: BlobManager
) : Engine {

    override fun recognizeTextFromUris(imageFileUris: List<Uri>, sourceFilesEncrypted: Boolean, languages: Set<OcrLanguage>): OcrResult {
        return ocrEngineProvider.createFromUris(resolve(imageFileUris), sourceFilesEncrypted, installed(languages)).run()
    }

    override fun recognizeTextFromDocument(document: Document, imageFileUris: List<Uri>, sourceFilesEncrypted: Boolean, languages: Set<OcrLanguage>): OcrResult {
        return ocrEngineProvider.createFromDocument(document, resolve(imageFileUris), sourceFilesEncrypted, installed(languages)).run()
    }

    /**
     * Tries the resolver's path first, then the Uri's own path, then an empty path. The list keeps
     * its order and size.
     */
    private fun resolve(uris: List<Uri>): List<Uri> =
        uris.map { Uri.fromFile(File(UriPathResolver.getPath(context, it) ?: it.path ?: "")) }

    /**
     * Drops any language without installed blobs, so with {A, B} asked and only B installed, {B}
     * is passed.
     */
    private fun installed(languages: Set<OcrLanguage>): Set<OcrLanguage> =
        languages.intersect(blobManager.installedLanguages)
}

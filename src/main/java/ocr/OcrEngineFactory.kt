/*
 * Supplies OCR jobs that never recognize text. Both methods ignore their URIs, document,
 * encryption flag and languages, and wrap a new NullOcrEngine holding the optional license
 * manager.
 */
package ocr

import android.net.Uri
import app.document.Document
import app.document.OcrLanguage
import ocr.api.OcrEngineProvider
import ocr.api.OcrJob
import io.gallero.sap.SapManager

class OcrEngineFactory @JvmOverloads constructor(private val sapManager: SapManager? = null) : OcrEngineProvider {

    override fun createFromUris(uris: List<Uri>, sourceFilesEncrypted: Boolean, languages: Set<OcrLanguage>): OcrJob {
        return OcrJob(NullOcrEngine(this.sapManager))
    }

    override fun createFromDocument(document: Document, uris: List<Uri>, sourceFilesEncrypted: Boolean, languages: Set<OcrLanguage>): OcrJob {
        return OcrJob(NullOcrEngine(this.sapManager))
    }
}

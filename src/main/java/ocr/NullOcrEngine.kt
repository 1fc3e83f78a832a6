/*
 * An OCR engine that recognizes nothing: run checks the OCR license if a manager was given,
 * ignores the answer, and returns an empty page list.
 */
package ocr

import app.document.Document
import ocr.api.OcrEngine
import ocr.api.OcrResult
import io.gallero.sap.SapManager
import license2.SdkFeature

internal class NullOcrEngine(private val sapManager: SapManager?) : OcrEngine {
    override fun run(): OcrResult {
        sapManager?.checkLicenseStatus(SdkFeature.OCR)
        return OcrResult(Document(), null, ArrayList())
    }
}

/*
 * Adapts the native ID-card scanner to IdCardScanner. Construction resolves the OCR data directory
 * from BlobManager and turns an IOException into an OcrBlobRuntimeException, so the engine cannot
 * be built without that data. Property setters forward each change to the native scanner, and scan
 * passes the frame through and converts the native result via IdScanConverter.
 */
package idcard

import android.graphics.Rect
import blobs.BlobManager
import io.gallero.idcardscanner.NativeIdCardScanner
import io.gallero.sdk.exceptions.ocr.OcrBlobRuntimeException
import java.io.IOException

internal class NativeIdCardEngine(blobManager: BlobManager) : IdCardScanner {

    private val scanner: NativeIdCardScanner

    override var sharpnessScore: Float = 0f
        set(value) {
            field = value
            scanner.setAcceptedSharpnessScore(value)
        }

    override var acceptedDocumentTypes: List<IdScanResult2.DocumentType> = IdScanResult2.DocumentType.supportedTypes
        set(value) {
            field = value
            scanner.setAcceptedDocumentTypes(value.map { IdScanConverter.toNativeDocumentType(it) })
        }

    /**
     * Property initializers write the backing fields without running the custom setters. Because
     * of that, the initial sharpness score and document types reach the native scanner only
     * through the two explicit calls made after it is constructed.
     */
    init {
        val tessDataPath: String = try {
            blobManager.ocrBlobsDirectory.path
        } catch (e: IOException) {
            throw OcrBlobRuntimeException("OCR trained data is not available.")
        }
        scanner = NativeIdCardScanner(tessDataPath)
        scanner.setAcceptedSharpnessScore(sharpnessScore)
        scanner.setAcceptedDocumentTypes(acceptedDocumentTypes.map { IdScanConverter.toNativeDocumentType(it) })
    }

    override fun scan(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect?,
        shouldRecognize: Boolean
    ): IdScanResult2? {
        return scanner.scanNv21(nv21, width, height, orientation, finderRect, shouldRecognize)
            .let { IdScanConverter.toScanResult(it) }
    }

}

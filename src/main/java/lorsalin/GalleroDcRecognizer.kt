/*
 * Implements DcRecognizer on top of DisabilityCertificateRecognizer. That recognizer is built once
 * at construction from the OCR blob and DC form model directories of a BlobManager, and both
 * recognize methods delegate to it.
 */
package lorsalin

import android.graphics.Bitmap
import blobs.BlobManager
import io.gallero.dcscanner.DisabilityCertificateRecognizer
import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo
import io.gallero.sdk.exceptions.dc.DCBlobRuntimeException
import java.io.IOException

class GalleroDcRecognizer(
    blobManager: BlobManager,
) : DcRecognizer {

    private val recognizer: DisabilityCertificateRecognizer

    init {
        val ocrBlobsPath: String
        val dcModelsPath: String
        // An IOException from either directory lookup becomes DCBlobRuntimeException, so
        // construction fails rather than leaving the recognizer unset.
        try {
            ocrBlobsPath = blobManager.ocrBlobsDirectory.path
            dcModelsPath = blobManager.dcFormModelsDirectory.path
        } catch (e: IOException) {
            throw DCBlobRuntimeException("DC blob is not available.")
        }
        recognizer = DisabilityCertificateRecognizer(ocrBlobsPath, dcModelsPath)
    }

    override fun recognizeBitmap(
        image: Bitmap,
        orientation: Int,
    ): DisabilityCertificateRecognizerResultInfo? {
        return recognizer.recognizeDCBitmap(image, orientation)
    }

    override fun recognizeNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): DisabilityCertificateRecognizerResultInfo? {
        // NV21 bytes go to recognizeDC and bitmaps go to recognizeDCBitmap.
        return recognizer.recognizeDC(nv21, width, height, orientation)
    }
}

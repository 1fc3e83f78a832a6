/*
 * Wraps the native PayFormRecogniser, which is created once from two blob paths provided by
 * BlobManager; afterwards each interface method forwards its arguments unchanged to the matching
 * native call.
 */
package scanner.payform

import blobs.BlobManager
import io.gallero.sdk.core.payformscanner.DetectionResult
import io.gallero.sdk.core.payformscanner.PayFormRecogniser
import io.gallero.sdk.core.payformscanner.model.PayFormRecognitionResult
import io.gallero.sdk.exceptions.ocr.OcrBlobRuntimeException
import io.gallero.sdk.exceptions.payform.PayformBlobRuntimeException
import java.io.IOException

internal class NativePayFormRecognizer(blobManager: BlobManager): PayFormRecognizer {

    private val recogniser: PayFormRecogniser

    init {
        // The OCR directory is resolved first, so if both lookups would fail, the OCR exception is
        // the one thrown.
        val ocrBlobsDirectoryPath =
                try {
                    // Only IOException is translated; a null path fails the !! check with a
                    // NullPointerException, which is not caught.
                    blobManager.ocrBlobsDirectory.path!!
                } catch (e: IOException) {
                    throw OcrBlobRuntimeException("OCR blobs directory is not available.")
                }
        val payformBlobFilePath =
                try {
                    blobManager.banksDataFile.path!!
                } catch (e: IOException) {
                    throw PayformBlobRuntimeException("Banks data file is not available.")
                }
        recogniser = PayFormRecogniser(ocrBlobsDirectoryPath, payformBlobFilePath)
    }

    /**
     * Detection maps to the recogniser's preVerifyForm, applied to the preview-sized NV21 frame.
     */
    override fun detectForm(nv21: ByteArray, previewWidth: Int, previewHeight: Int, orientation: Int): DetectionResult? {
        return recogniser.preVerifyForm(nv21, previewWidth, previewHeight, orientation)
    }

    override fun recognizeForm(nv21: ByteArray, width: Int, height: Int, orientation: Int): PayFormRecognitionResult? {
        return recogniser.recognizeForm(nv21, width, height, orientation)
    }

    override fun recognizeFormJpeg(jpeg: ByteArray, width: Int, height: Int, orientation: Int): PayFormRecognitionResult? {
        return recogniser.recognizeFormJPEG(jpeg, width, height, orientation)
    }
}

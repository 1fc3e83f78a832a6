/*
 * Creates a TextOrientationRecognizer from the BlobManager's OCR blob directory at construction.
 * An IOException while resolving that directory is rethrown as OcrBlobRuntimeException, so
 * construction fails.
 */
package ocr2

import blobs.BlobManager
import io.gallero.sdk.exceptions.ocr.OcrBlobRuntimeException
import io.gallero.textorientation.TextOrientationRecognizer
import java.io.IOException

class TextOrientationDetector(
    blobManager: BlobManager,
) : OcrRecognizer {

    private val orientationRecognizer: TextOrientationRecognizer =
        TextOrientationRecognizer(
            try {
                blobManager.ocrBlobsDirectory.path
            } catch (e: IOException) {
                throw OcrBlobRuntimeException("OCR blob is not available.")
            }
        )
}

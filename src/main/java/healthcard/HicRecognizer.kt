package healthcard

import android.graphics.Rect
import blobs.BlobManager
import io.gallero.hicscanner.HICRecognizer
import io.gallero.hicscanner.HealthInsuranceCardValidationType
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.exceptions.ehic.EhicBlobRuntimeException
import java.io.IOException

class HicRecognizer(
    blobManager: BlobManager
) : HicScanner {

    private var blobPath: String? = null

    private var recognizer: HICRecognizer

    init
    {
        // An IOException from the blob directory becomes EhicBlobRuntimeException, so construction
        // fails instead of yielding a recognizer without its data.
        blobPath = try
        {
            val dir = blobManager.ocrBlobsDirectory
            dir.path

        }
        catch (e: IOException)
        {
            throw EhicBlobRuntimeException("HIC scanner OCR blob is not available.")
        }

        // blobPath is always non-null here because the try block assigns dir.path. The "" fallback
        // only satisfies the nullable type.
        recognizer = HICRecognizer(blobPath ?: "", HealthInsuranceCardValidationType.ValidationAutoSupported)
    }


    /**
     * Function will return the recognized information which was found in the selected finder rectangle.
     * It will return null if the SDK were unable to recognize any Health Insurance Card.
     */
    override fun recognizeInArea(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect
    ): HealthInsuranceCardRecognitionResult?
    {
        // The SDK takes finderRect before orientation, which is the reverse of this method's
        // parameter order.
        return recognizer.detectAndRecognizeInAreaFromNV21(image, width, height, finderRect, orientation)
    }

    /**
     * Function will return the recognized information in the preview frame.
     * It will return null if the SDK were unable to recognize any Health Insurance Card.
     */
    override fun recognize(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult?
    {
        return recognizer.detectAndRecognizeFromNV21(image, width, height, orientation)
    }

    /**
     * Function sets the validation type.
     */
    override fun setValidationType(validationType: HealthInsuranceCardValidationType)
    {
        // Builds a new HICRecognizer on the same blob path instead of changing the current one.
        // The default validation type is ValidationAutoSupported.
        recognizer = HICRecognizer(blobPath ?: "", validationType)
    }
}

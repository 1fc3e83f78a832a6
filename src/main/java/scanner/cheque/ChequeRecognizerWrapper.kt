/*
 * Builds a ChequeRecognizer at construction from the cheque digit model file supplied by
 * BlobManager.
 */
package scanner.cheque

import blobs.BlobManager
import io.gallero.chequescanner.ChequeRecognizer
import io.gallero.sdk.exceptions.cheque.ChequeBlobRuntimeException
import java.io.IOException

class ChequeRecognizerWrapper(blobManager: BlobManager) : ChequeRecognizer2 {
    private val recognizer: ChequeRecognizer

    init {
        // An IOException while locating the model becomes an unchecked ChequeBlobRuntimeException,
        // so construction fails outright.
        val blobPath =
                try {
                    blobManager.chequeDigitRecognitionModelFile.path
                } catch (e: IOException) {
                    throw ChequeBlobRuntimeException("Could not get Cheque scanner model blobs.")
                }

        recognizer = ChequeRecognizer(blobPath)
    }
}

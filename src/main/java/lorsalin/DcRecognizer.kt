/*
 * Recognizes disability certificates from a Bitmap or from raw NV21 camera bytes with their
 * dimensions, both with an orientation and both returning nullable results.
 */
package lorsalin

import android.graphics.Bitmap
import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo

interface DcRecognizer {
    fun recognizeBitmap(
        image: Bitmap,
        orientation: Int,
    ): DisabilityCertificateRecognizerResultInfo?

    fun recognizeNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): DisabilityCertificateRecognizerResultInfo?
}

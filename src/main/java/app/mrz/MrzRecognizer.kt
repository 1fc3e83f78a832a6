/*
 * Implements MrzRecognition by delegating each method to the library's MRZRecognizer, which is
 * built from the blob manager's OCR blob directory path and MRZ cascade file path. Arguments pass
 * through unchanged, and results are returned as the recognizer gives them.
 */
package app.mrz

import android.graphics.Rect
import blobs.BlobManager
import io.gallero.mrzscanner.MRZRecognizer
import io.gallero.sdk.exceptions.mrz.MrzBlobRuntimeException
import io.gallero.sdk.exceptions.mrz.MrzCascadeBlobRuntimeException
import java.io.IOException

class MrzRecognizer(blobManager: BlobManager) : MrzRecognition {

    /**
     * Created eagerly, so constructing this class fails if either blob path cannot be read. An
     * IOException from either lookup is rethrown as the matching runtime exception, and the OCR
     * directory is looked up first.
     */
    private val recognizer = MRZRecognizer(
        try {
            blobManager.ocrBlobsDirectory.path
        } catch (e: IOException) {
            throw MrzBlobRuntimeException("MRZ blob is not available.")
        },
        try {
            blobManager.mrzCascadeFile.path
        } catch (e: IOException) {
            throw MrzCascadeBlobRuntimeException("MRZ cascade file blob is not available.")
        }
    )

    override fun recognizeJpeg(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ) = recognizer.recognizeMRZJPEG(
            image,
            width,
            height,
            orientation)

    override fun recognizeNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ) = recognizer.recognizeMRZ(nv21, width, height, orientation)

    override fun recognizeJpegInArea(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ) = recognizer.recognizeMRZInAreaJPEG(image, width, height, orientation, finderRect, detectMRZ)

    override fun recognizeNv21InArea(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ) = recognizer.recognizeInAreaNV21(nv21, width, height, orientation, finderRect, detectMRZ)

}

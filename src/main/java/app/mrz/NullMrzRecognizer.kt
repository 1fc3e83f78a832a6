/*
 * Satisfies MrzRecognition without recognizing anything. Each of the four methods asks the license
 * manager, if one was given, for the MRZRecognition status, discards the answer and returns null.
 */
package app.mrz

import android.graphics.Rect
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sap.SapManager
import license2.SdkFeature

class NullMrzRecognizer(
    private var sapManager: SapManager?
) : MrzRecognition {
    override fun recognizeJpeg(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): MRZRecognitionResult? {
        // With a null manager no check is made. The result is null whatever the license status, so
        // callers see the same outcome as an unreadable frame.
        sapManager?.checkLicenseStatus(SdkFeature.MRZRecognition)
        return null
    }

    override fun recognizeNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): MRZRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.MRZRecognition)
        return null
    }

    override fun recognizeJpegInArea(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ): MRZRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.MRZRecognition)
        return null
    }

    override fun recognizeNv21InArea(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ): MRZRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.MRZRecognition)
        return null
    }
}

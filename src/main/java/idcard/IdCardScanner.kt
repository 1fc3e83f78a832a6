/*
 * Contract for scanning one NV21 frame into an IdScanResult2, with an adjustable sharpness
 * threshold and accepted document types.
 */
package idcard

import android.graphics.Rect

interface IdCardScanner {

    fun scan(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect?,
        shouldRecognize: Boolean
    ): IdScanResult2?

    var sharpnessScore: Float

    var acceptedDocumentTypes: List<IdScanResult2.DocumentType>

}

/*
 * A scanner whose scan always returns null; its default zero sharpness score makes
 * IdCardScannerFrameHandler's constructor throw.
 */
package idcard

import android.graphics.Rect

class StubIdCardScanner: IdCardScanner {
    override var sharpnessScore: Float = 0f
    override var acceptedDocumentTypes: List<IdScanResult2.DocumentType> = emptyList()


    override fun scan(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect?,
        shouldRecognize: Boolean
    ): IdScanResult2? {
        return null
    }
}

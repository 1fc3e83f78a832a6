/*
 * Reads the OCR blobs location from preferences as a Uri, defaulting to the relative path
 * ocr_blobs.
 */
package app.ocr2

import android.content.SharedPreferences
import android.net.Uri

class OcrBlobsPath(preferences: SharedPreferences) {
    val ocrBlobsUri: Uri = Uri.parse(
        preferences.getString(
            "GALLERO_SDK_OCR_BLOBS_PATH",
            "ocr_blobs"
        )
    )
}

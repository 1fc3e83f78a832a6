/*
 * Input made of file URIs plus a flag telling whether they are encrypted.
 */
package ocr

import android.net.Uri

internal data class OcrUrisInput(val uris: List<Uri>, val encryptedInput: Boolean) : OcrInput() {
    override val size: Int
        get() = uris.size
}

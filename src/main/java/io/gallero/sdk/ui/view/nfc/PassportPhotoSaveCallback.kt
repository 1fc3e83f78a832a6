package io.gallero.sdk.ui.view.nfc

import android.graphics.Bitmap
import java.io.Serializable

/**
 * Receives the retrieved passport photo bitmap, which may be null.
 */
interface PassportPhotoSaveCallback : Serializable {
    fun onImageRetrieved(bitmap: Bitmap?)
}

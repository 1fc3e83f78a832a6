/*
 * An MRZ camera view for the NFC flow that uses its own layout, moves the finder overlay by a
 * vertical offset read from resources, and shows an extra document finder image only while camera
 * permission is granted.
 */
package io.gallero.sdk.ui.view.nfc

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import io.gallero.sdk.ui.camera.FinderOverlayView
import io.gallero.sdk.ui.nfc.R
import io.gallero.sdk.ui.view.mrz.MRZCameraView

internal class MRZNfcCameraView constructor(
    context: Context,
    attrs: AttributeSet
) : MRZCameraView(context, attrs) {

    init {
        // getDimensionPixelSize turns the dimension resource into whole pixels for the current
        // screen density.
        findViewById<FinderOverlayView>(R.id.finder_overlay).verticalOffset = resources.getDimensionPixelSize(R.dimen.mrz_nfc_finder_vertical_offset)
    }

    override val layoutRes get() = R.layout.gallero_sdk_mrz_nfc_camera_view

    override fun updateCameraPermissionView(hasPermission: Boolean) {
        super.updateCameraPermissionView(hasPermission)

        val finderImage = findViewById<ImageView>(R.id.mrz_nfc_document_finder)
        // GONE, not INVISIBLE, so the image takes no layout space while permission is missing.
        finderImage.visibility = if (hasPermission) View.VISIBLE else View.GONE
    }
}

/*
 * Requests the camera permission again only when Android reports that no rationale should be
 * shown. Otherwise the call does nothing.
 */
package io.gallero.sdk.ui.view.nfc

import android.Manifest
import androidx.core.app.ActivityCompat

internal object RequestCameraPermissionAction : (BaseNfcPassportActivity, Any) -> Unit {

    override fun invoke(activity: BaseNfcPassportActivity, data: Any) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.CAMERA
            )
        ) {
            activity.requestCameraPermission()
        }
    }
}

/*
 * Navigation action that asks for the camera permission again when Android says a rationale should
 * be shown, and otherwise opens the app's permission settings.
 */
package io.gallero.sdk.ui.view.idcard

import android.Manifest
import androidx.core.app.ActivityCompat

internal object ActivateCameraPermissionAction : (BaseIdCardScannerActivity, Any) -> Unit {
    override fun invoke(activity: BaseIdCardScannerActivity, params: Any) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            activity.requestCameraPermission()
        } else {
            activity.openPermissionSettings()
        }
    }
}

package io.gallero.sdk.ui.view.licenseplate

import android.Manifest
import androidx.core.app.ActivityCompat

internal object ActivateCameraPermissionAction : Function2<BaseLicensePlateScannerActivity, Any, Unit> {
    override fun invoke(activity: BaseLicensePlateScannerActivity, data: Any) {
        // The rationale check is false both before any request and after a permanent denial, so
        // both cases lead to settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            // the permission can still be requested from the system dialog.
            activity.requestCameraPermission()
        } else {
            // otherwise, we have to open permission settings.
            activity.openPermissionSettings()
        }
    }
}

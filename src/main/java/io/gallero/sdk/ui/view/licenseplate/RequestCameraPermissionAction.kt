/*
 * Requests camera permission only when no rationale should be shown. Otherwise the event is
 * dropped and nothing happens.
 */
package io.gallero.sdk.ui.view.licenseplate

import android.Manifest
import androidx.core.app.ActivityCompat

internal object RequestCameraPermissionAction : Function2<BaseLicensePlateScannerActivity, Any, Unit> {
    override fun invoke(activity: BaseLicensePlateScannerActivity, data: Any) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            activity.requestCameraPermission()
        }
    }
}

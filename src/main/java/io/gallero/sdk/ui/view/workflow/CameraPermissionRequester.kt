/*
 * Requests camera permission again when Android says a rationale applies; otherwise it sends the
 * user to the permission settings, and the data argument is ignored.
 */
package io.gallero.sdk.ui.view.workflow

import android.Manifest
import androidx.core.app.ActivityCompat

internal object CameraPermissionRequester : (WorkflowScannerActivity, Any) -> Unit {
    override fun invoke(activity: WorkflowScannerActivity, data: Any) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            activity.requestCameraPermission()
        } else {
            activity.openPermissionSettings()
        }
    }
}

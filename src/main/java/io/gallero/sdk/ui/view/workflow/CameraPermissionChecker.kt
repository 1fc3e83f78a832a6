/*
 * Requests camera permission only when Android reports that no rationale should be shown;
 * otherwise it does nothing, and the data argument is ignored.
 */
package io.gallero.sdk.ui.view.workflow

import android.Manifest
import androidx.core.app.ActivityCompat

internal object CameraPermissionChecker : (WorkflowScannerActivity, Any) -> Unit {
    override fun invoke(activity: WorkflowScannerActivity, data: Any) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            activity.requestCameraPermission()
        }
    }
}

/*
 * Navigation action that shows the system camera permission request only when no rationale is due;
 * otherwise it does nothing.
 */
package io.gallero.sdk.ui.view.idcard

import android.Manifest
import androidx.core.app.ActivityCompat

internal object RequestCameraPermissionAction : (BaseIdCardScannerActivity, Any) -> Unit {
    override fun invoke(activity: BaseIdCardScannerActivity, data: Any) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            activity.requestCameraPermission()
        }
    }
}

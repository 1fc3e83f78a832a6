/*
 * Handler that asks for the camera permission again only when Android says no rationale should be
 * shown; when a rationale is due, it does nothing.
 */
package io.gallero.sdk.ui.view.camera

import android.Manifest
import androidx.core.app.ActivityCompat

internal object RequestPermissionIfDeniedHandler : (DocumentScannerActivity, Any) -> Unit {

  override fun invoke(activity: DocumentScannerActivity, data: Any) = activity.requestPermissionIfDenied(data)

  private fun DocumentScannerActivity.requestPermissionIfDenied(data: Any?) {
    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
      requestCameraPermission()
    }
  }
}

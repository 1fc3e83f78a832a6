package io.gallero.sdk.ui.view.camera

import android.Manifest
import androidx.core.app.ActivityCompat

internal object RequestOrOpenCameraPermission : (DocumentScannerActivity, Any) -> Unit {

  override fun invoke(activity: DocumentScannerActivity, data: Any) = activity.requestPermissionOrOpenSettings(data)

  /**
   * Request the camera permission again if a rationale should be shown for it,
   * otherwise open the app's permission settings so the user can enable it manually.
   */
  private fun DocumentScannerActivity.requestPermissionOrOpenSettings(data: Any?) {
    // A rationale is due only after an earlier denial that can still be asked again; otherwise the
    // dialog may not appear, so settings open instead.
    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
      requestCameraPermission()
    } else {
      openPermissionSettings()
    }
  }
}

package io.gallero.sdk.ui.view.nfc

import android.Manifest
import androidx.core.app.ActivityCompat

internal object CameraPermissionAction : (BaseNfcPassportActivity, Any) -> Unit {

    // Asks again while a rationale may be shown, otherwise sends the user to the settings.
    override fun invoke(activity: BaseNfcPassportActivity, data: Any) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.CAMERA
            )
        ) {
            activity.requestCameraPermission()
        } else {
            // A false rationale after a denial can mean "don't ask again", so another request
            // would show no dialog.
            activity.openPermissionSettings()
        }
    }
}

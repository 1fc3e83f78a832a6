package io.gallero.sdk

import android.Manifest
import android.app.Application
import android.hardware.Camera
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

/**
 * SdkFacade builds its component once per process, from the first Application it sees; tests run
 * in one JVM with a new Application each, so a test that goes through SdkFacade forgets the last
 * test's component first.
 */
fun resetSdkFacade() {
    SdkFacade::class.java.getDeclaredField("sdkComponent").apply { isAccessible = true }.set(null, null)
}

/** A screen test's start: the SDK initialized anew, on a device with a back camera that may be used. */
fun initializeSdkWithBackCamera(app: Application) {
    resetSdkFacade()
    SdkInitializer().initialize(app)
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
}

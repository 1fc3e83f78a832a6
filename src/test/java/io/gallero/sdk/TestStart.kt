package io.gallero.sdk

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Rect
import android.hardware.Camera
import android.os.AsyncTask
import android.os.Parcel
import app.camera.FrameHandler
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import java.util.concurrent.FutureTask

/**
 * SdkInitializer prepares blobs on AsyncTask's serial executor, in the background, through
 * SdkFacade: this waits until the blob preparations started so far have run.
 */
fun awaitBlobPreparation() {
    FutureTask<Unit> {}.also { AsyncTask.SERIAL_EXECUTOR.execute(it) }.get()
}

/**
 * SdkFacade builds its component once per process, from the first Application it sees; tests run
 * in one JVM with a new Application each, so a test that goes through SdkFacade forgets the last
 * test's component first, once the last test's blob preparation can no longer build it again.
 */
fun resetSdkFacade() {
    awaitBlobPreparation()
    SdkFacade::class.java.getDeclaredField("sdkComponent").apply { isAccessible = true }.set(null, null)
}

/** A screen test's start: the SDK initialized anew (its blobs prepared), on a device with a back camera that may be used. */
fun initializeSdkWithBackCamera(app: Application) {
    resetSdkFacade()
    SdkInitializer().initialize(app)
    awaitBlobPreparation()
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
}

/** The screen's result intent as the host receives it: written to a parcel and read back. */
fun deliveredResult(activity: Activity): Intent {
    val parcel = Parcel.obtain()
    shadowOf(activity).resultIntent.writeToParcel(parcel, 0)
    parcel.setDataPosition(0)
    return Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(activity.javaClass.classLoader) }
}

/** An empty 8x8 preview frame, as the camera hands one to a screen's frame handler. */
fun emptyPreviewFrame() = FrameHandler.PreviewFrame(ByteArray(8 * 8 * 3 / 2), 8, 8, 0, Rect(0, 0, 8, 8), null, 0, 0)

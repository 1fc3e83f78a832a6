package app.barcode

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.barcode.BarcodeFrameHandler.BarcodeResultHandler
import app.barcode.scan.BarcodeResult2
import app.camera.FrameHandler
import app.camera.Result
import app.camera.SimplePictureCallback
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.camera.IGalleroCameraView
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import logging.Log2
import logging.Logger

/**
 * Controller that triggers a picture to be taken after barcodes have been detected
 * by the [BarcodeFrameHandler].
 * While the camera preview is running, the [BarcodeResult2]s delivered by the
 * [BarcodeFrameHandler] are monitored. If a result contains at least one barcode and
 * more than [intervalMs] ms have elapsed since the last such result,
 * [cameraView] takes a picture, provided the controller is [enabled].
 */
open class AutoPictureController (
    val cameraView: IGalleroCameraView,
    frameHandler: FrameHandler
) {
    companion object {
        private const val DEFAULT_INTERVAL_MS = 1000L
        private const val COOLDOWN_MS: Long = 3000 //3s

        /**
         * Instantiates a [AutoPictureController] that uses the given [BarcodeFrameHandler].
         */
        fun createController(
            cameraView: IGalleroCameraView,
            barcodeDetectorFrameHandler: BarcodeFrameHandler
        ): AutoPictureController {
            return AutoPictureController(
                cameraView = cameraView,
                barcodeDetectorFrameHandler = barcodeDetectorFrameHandler
            )
        }
    }

    /**
     * If false, scheduled captures are dropped and no picture is taken. Defaults to `true`.
     */
    var enabled: Boolean = true

    val intervalMs = AtomicLong(DEFAULT_INTERVAL_MS)
    val frameTicker: Logger = Log2.logger
    var lastCaptureTime: Long = 0 // ms, elapsed realtime
    var previewActive = AtomicBoolean(false)
    private val captureScheduled = AtomicBoolean(false)
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The default gate never blocks, so in captureTask only `enabled` decides whether a picture is
     * taken.
     */
    private var captureGate = CaptureGate.neverBlock

    /**
     * Only this constructor registers FrameResultHandler. The primary constructor attaches the
     * frame handler and callbacks but triggers no capture.
     */
    constructor(
        cameraView: IGalleroCameraView,
        barcodeDetectorFrameHandler: BarcodeFrameHandler
    ) : this(cameraView, barcodeDetectorFrameHandler as FrameHandler) {
        barcodeDetectorFrameHandler.addResultHandler(FrameResultHandler())
    }

    init {
        cameraView.addFrameHandler(frameHandler)
        cameraView.addPictureCallback(PictureTakenCallback())
        cameraView.addCameraStateCallback(CameraStateCallback())
        cameraView.addTakePictureCallback(TakePictureCallback())
    }

    private val captureTask = Runnable {
        // Clearing the flag when disabled lets a later barcode result schedule a capture again.
        if (!enabled) {
            captureScheduled.set(false)
        } else if (!captureGate.isCaptureBlocked()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraView.takePicture(false)
            } else {
                cameraView.takePicture(true)
            }
        }
    }

    /**
     * Posts the capture to the main thread, unless a capture is already scheduled.
     */
    fun scheduleCapture() {
        // At most one captureTask is queued. The flag stays set until a picture callback, a
        // failed take-picture or a preview stop clears it.
        if (!captureScheduled.get()) {
            captureScheduled.set(true)
            mainHandler.post(captureTask)
        }
    }

    inner class FrameResultHandler : BarcodeResultHandler {
        private fun postCapture() {
            // handle() runs on the frame-delivery thread. Posting moves the flag check and the
            // capture onto the main thread.
            mainHandler.post { scheduleCapture() }
        }

        override fun handle(result: Result<BarcodeResult2?, LicenseError>): Boolean {
            frameTicker.flush()

            if (result is Result.Success) {
                val barcodeResult = result.value

                //If the camera preview is running
                if (previewActive.get()) {
                    if (barcodeResult != null && barcodeResult.barcodeItems.isNotEmpty()) {
                        // If there are barcodes and the interval has elapsed.
                        if (SystemClock.elapsedRealtime() - lastCaptureTime > intervalMs.get()) {
                            // When lastCaptureTime is 0 (start, or after preview stop), the first
                            // qualifying result only records the time. A capture needs a second
                            // barcode result more than intervalMs later.
                            if (lastCaptureTime != 0L) {
                                postCapture()
                            }
                            lastCaptureTime = SystemClock.elapsedRealtime()
                        }
                    }
                }
            }

            // Note: don't consume the incoming frames,
            // because this FrameHandler should not interfere with other running FrameHandlers.
            return false
        }
    }

    inner class PictureTakenCallback : SimplePictureCallback() {
        override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
            // Dropping every pending message on this controller's own handler discards any queued
            // captureTask or postCapture runnable before the flag is cleared.
            mainHandler.removeCallbacksAndMessages(null)
            captureScheduled.set(false)
        }
    }

    inner class CameraStateCallback : app.camera.CameraStateCallback {
        override fun onCameraStarted() {
            previewActive.set(true)
        }

        override fun onCameraStopped() {
            mainHandler.removeCallbacksAndMessages(null)
            captureScheduled.set(false)
            previewActive.set(false)
            // Resetting to 0 makes the next preview again need two detections, spaced by the
            // interval, before a capture.
            lastCaptureTime = 0
        }
    }

    inner class TakePictureCallback : app.camera.TakePictureCallback {
        override fun onTakePictureFinished() {
            mainHandler.removeCallbacksAndMessages(null)
            captureScheduled.set(false)
        }
    }

    interface CaptureGate {
        /**
         * Returns true if capturing a picture is currently blocked.
         */
        fun isCaptureBlocked(): Boolean

        companion object {
            val neverBlock: CaptureGate = object : CaptureGate {
                override fun isCaptureBlocked(): Boolean = false
            }
        }
    }
}

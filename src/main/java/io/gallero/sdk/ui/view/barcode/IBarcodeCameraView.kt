/*
 * Defines the contract for a barcode camera view whose observable state lives in RxJava
 * processors, with a listener through which the view reports user taps, permission outcomes,
 * camera opening, snapped pages and scan results. The setter methods configure detection and the
 * camera.
 */
package io.gallero.sdk.ui.view.barcode

import app.barcode.BarcodeDetector
import app.barcode.BarcodeMode
import app.barcode.scan.BarcodeFormat
import app.barcode.scan.BarcodeResult2 as BarcodeImageGeneratorResult
import app.barcode.scan.DocumentFormat
import app.camera.CameraFacing
import app.camera.Result
import app.camera.ZoomRange
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

interface IBarcodeCameraView : StatelessView<IBarcodeCameraView.State> {

    /**
     * Callbacks the view invokes; implementers receive both events and configuration values such
     * as the auto-stop flag and cancel timeout.
     */
    interface Listener {
        fun onCancelClicked()
        fun onFlashClicked()
        fun onCameraOpened()
        /**
         * The success value is nullable, so handlers must check for null before using it; license
         * failures arrive on the error side as LicenseError.
         */
        fun barcodeScanned(result: Result<BarcodeImageGeneratorResult?, LicenseError>)
        /**
         * The integer format code travels with the raw bytes and is needed to interpret them.
         */
        fun pageSnapped(image: ByteArray, imageFormat: Int)
        fun setAutoStopOnSuccess(autoStopOnSuccess: Boolean)
        fun setAutoCancelTimeout(autoCancelTimeout: Int)
        fun cameraPermissionGranted()
        fun cameraPermissionDenied()
        fun onActivateCameraPermission()

        companion object {
            // No-op listener used when none is set
            val NULL = object : Listener {
                override fun onCancelClicked() {}

                override fun onFlashClicked() {}

                override fun onCameraOpened() {}

                override fun barcodeScanned(result: Result<BarcodeImageGeneratorResult?, LicenseError>) {}

                override fun pageSnapped(image: ByteArray, imageFormat: Int) {}

                override fun setAutoStopOnSuccess(autoStopOnSuccess: Boolean) {}

                override fun setAutoCancelTimeout(autoCancelTimeout: Int) {}

                override fun cameraPermissionGranted() {}

                override fun cameraPermissionDenied() {}

                override fun onActivateCameraPermission() {}
            }
        }
    }

    /**
     * Open and close are PublishProcessors, so subscribers only see events emitted after
     * subscribing; the three flags are BehaviorProcessors that start at false and replay the
     * latest value to each new subscriber.
     */
    data class State(
            val cameraOpened: PublishProcessor<Signal> = PublishProcessor.create<Signal>(),
            val cameraClosed: PublishProcessor<Signal> = PublishProcessor.create<Signal>(),
            val stopNewFrames: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
            val cameraPermissionGranted: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
            val flash: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false)
    ) {
        /**
         * Because the getter builds a new State each time, views obtaining it never share
         * processors, and one subscription does not carry over to a later read.
         */
        companion object {
            // A fresh default state on every access
            val DEFAULT: State
                get() = State()
        }
    }

    fun setListener(listener: Listener)
    fun setDetectorType(mode: BarcodeMode)
    fun setMaximumTextLength(length: Int)
    fun setMinimumTextLength(length: Int)
    fun setGs1DecodingEnabled(enable: Boolean)
    fun setBarcodeFormatsFilter(filter: List<BarcodeFormat>)
    fun setAcceptedDocumentFormats(acceptedDocumentFormats: List<DocumentFormat>)
    fun setBarcodeDetector(detector: BarcodeDetector)
    fun setCameraOrientationMode(orientation: CameraOrientationMode)
    fun setMinimum1DQuietZoneSize(minimum1DQuietZoneSize: Int)
    fun setCameraModule(cameraModule: CameraFacing)
    fun setCameraZoomRange(zoomRange: ZoomRange)
    fun setCameraZoomFactor(zoomFactor: Float)
}

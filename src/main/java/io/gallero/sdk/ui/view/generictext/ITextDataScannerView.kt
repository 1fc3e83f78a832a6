/*
 * Declares what a generic text scanner view exposes. Its State is a set of Rx processors that
 * drive the view. It has setters for camera orientation and camera facing. A Listener carries user
 * actions, permission outcomes and scan results back out. A no-op Listener is provided for callers
 * that have nothing to pass.
 */
package io.gallero.sdk.ui.view.generictext

import app.camera.CameraFacing
import app.camera.Result as ScanResult
import app.ocr3.GenericTextRecognitionResult
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor

interface ITextDataScannerView : StatelessView<ITextDataScannerView.State> {

    /**
     * Camera open and close are PublishProcessors, so a subscriber sees only signals emitted after
     * it subscribes. Permission and flash are BehaviorProcessors seeded with false, so a late
     * subscriber gets the latest value at once. currentStep has no seed and emits nothing until a
     * step is pushed.
     */
    data class State(
        val cameraOpened: PublishProcessor<Signal> = PublishProcessor.create(),
        val cameraClosed: PublishProcessor<Signal> = PublishProcessor.create(),
        val cameraPermissionGranted: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val flash: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val currentStep: BehaviorProcessor<TextDataScannerStep> = BehaviorProcessor.create()
    ) {
        companion object {
            /**
             * This is a getter, not a stored value. Every read builds a new State with its own
             * processors, so two reads of DEFAULT never share streams.
             */
            val DEFAULT get() = State()
        }
    }

    fun setListener(listener: Listener)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun setCameraModule(cameraModule: CameraFacing)

    interface Listener {
        fun onCancelClicked()
        fun onFlashClicked()
        fun cameraPermissionGranted()
        fun cameraPermissionDenied()
        fun onActivateCameraPermission()
        fun genericTextScanned(result: ScanResult<GenericTextRecognitionResult, LicenseError>)

        companion object {
            // Every callback has an empty body, so any event sent to this listener is dropped.
            val NULL = object : Listener {
                override fun onCancelClicked() {
                }

                override fun onFlashClicked() {

                }

                override fun cameraPermissionGranted() {

                }

                override fun cameraPermissionDenied() {

                }

                override fun onActivateCameraPermission() {

                }

                override fun genericTextScanned(result: ScanResult<GenericTextRecognitionResult, LicenseError>) {

                }
            }
        }
    }
}

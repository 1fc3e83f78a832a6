/*
 * Defines the contract for an MRZ camera view. Its State bundles Rx processors for camera open and
 * close signals, permission and flash. Setters choose the camera facing and orientation mode and
 * register a Listener that receives scan results, permission outcomes and user actions.
 */
package io.gallero.sdk.ui.view.mrz

import app.camera.CameraFacing
import app.camera.Result
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

interface IMRZCameraView : StatelessView<IMRZCameraView.State> {

    data class State(
        val cameraOpened: PublishProcessor<Signal> = PublishProcessor.create<Signal>(),
        val cameraClosed: PublishProcessor<Signal> = PublishProcessor.create<Signal>(),
        val cameraPermissionGranted: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(
            false
        ),
        val flash: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false)
    ) {
        companion object {
            /**
             * This is a getter, so each access builds a new State with its own processors rather
             * than sharing one instance.
             */
            val DEFAULT: IMRZCameraView.State
                get() = IMRZCameraView.State()
        }
    }

    fun setCameraModule(cameraModule: CameraFacing)

    fun setCameraOrientationMode(orientationMode: CameraOrientationMode)

    fun setListener(listener: Listener)

    interface Listener {

        fun mrzCodeScanned(result: Result<MRZRecognitionResult?, LicenseError>)

        fun cameraPermissionDenied()

        fun cameraPermissionGranted()

        fun onFlashClicked()

        fun onActivateCameraPermission()

        fun onCameraOpened()

        fun onCancelClicked()

        companion object {
            // A listener that ignores every callback, usable in place of null.
            val NULL = object : IMRZCameraView.Listener {
                override fun mrzCodeScanned(result: Result<MRZRecognitionResult?, LicenseError>) {}
                override fun onFlashClicked() {}
                override fun onActivateCameraPermission() {}
                override fun onCameraOpened() {}
                override fun onCancelClicked() {}
                override fun cameraPermissionDenied() {}
                override fun cameraPermissionGranted() {}
            }
        }
    }
}

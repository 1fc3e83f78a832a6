/*
 * Contract between the ID card camera view and its presenter: the view reports user and camera
 * events through Listener, and both sides share a State made of RxJava processors. The publish
 * processors carry one-off camera open and close signals. The behavior processors keep the latest
 * permission and flash values, both starting at false, so a new subscriber gets the current value
 * at once. The view is set up through setters for the camera module, the listener and the
 * orientation mode.
 */
package io.gallero.sdk.ui.view.idcard

import app.camera.CameraFacing
import app.camera.Result
import idcard.IdScanResult2
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor

interface IIdCardCameraView : StatelessView<IIdCardCameraView.State> {

    interface Listener {
        fun cameraPermissionDenied()
        fun cameraPermissionGranted()
        fun idCardScanned(result: Result<IdScanResult2, LicenseError>)
        fun onActivateCameraPermission()
        fun onCameraOpened()
        fun onCancelClicked()
        fun onFlashClicked()

        companion object {
            // Listener that ignores every callback.
            val NULL = object : Listener {
                override fun cameraPermissionDenied() {
                }

                override fun cameraPermissionGranted() {
                }

                override fun idCardScanned(result: Result<IdScanResult2, LicenseError>) {
                }

                override fun onActivateCameraPermission() {
                }

                override fun onCameraOpened() {
                }

                override fun onCancelClicked() {
                }

                override fun onFlashClicked() {
                }
            }
        }
    }

    /**
     * As a data class, its equality and copy work on the processor references, not on the values
     * the processors hold.
     */
    data class State(
        val cameraOpened: PublishProcessor<Signal> = PublishProcessor.create(),
        val cameraClosed: PublishProcessor<Signal> = PublishProcessor.create(),
        val cameraPermissionGranted: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val flash: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false)
    ) {
        companion object {
            // A new state with its own processors on every access
            val DEFAULT: State
                get() = State()
        }
    }

    fun setCameraModule(cameraModule: CameraFacing)
    fun setListener(listener: Listener)
    fun setCameraOrientationMode(orientationMode: CameraOrientationMode)
}

package io.gallero.sdk.ui.view.idcard

import app.camera.CameraFacing
import app.camera.Result
import idcard.IdScanResult2
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.reactivex.processors.BehaviorProcessor as a_2
import io.reactivex.processors.PublishProcessor as c_2

/**
 * View contract for the ID card camera. A presenter drives it through State and receives user and
 * camera events through Listener.
 */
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
            // Does nothing on every callback, so it can stand in wherever no real listener is set.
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
     * Permission and flash start as false. The two signal fields carry no value, only the fact
     * that the camera was opened or closed.
     */
    data class State(
        val cameraOpened: c_2<Signal> = c_2.create(),
        val cameraClosed: c_2<Signal> = c_2.create(),
        val cameraPermissionGranted: a_2<Boolean> = a_2.createDefault(false),
        val flash: a_2<Boolean> = a_2.createDefault(false)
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

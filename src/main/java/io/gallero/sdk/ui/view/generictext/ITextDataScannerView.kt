package io.gallero.sdk.ui.view.generictext

import app.camera.CameraFacing
import camera.ScanResult
import app.ocr3.GenericTextRecognitionResult
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import r6.a_2
import r6.c_2

/**
 * Every State field has a default, so State() needs no arguments; camera permission and flash
 * start as false.
 */
interface ITextDataScannerView : StatelessView<ITextDataScannerView.State> {

    data class State(
        val cameraOpened: c_2<Signal> = c_2.O(),
        val cameraClosed: c_2<Signal> = c_2.O(),
        val cameraPermissionGranted: a_2<Boolean> = a_2.P(false),
        val flash: a_2<Boolean> = a_2.P(false),
        val currentStep: a_2<TextDataScannerStep> = a_2.O()
    ) {
        companion object {
            /**
             * Builds a new State on each call, so callers never share one default instance or its
             * holders.
             */
            fun getDEFAULT() = State()
        }
    }

    fun setListener(listener: Listener)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode?)
    fun setCameraModule(cameraModule: CameraFacing)

    interface Listener {
        fun onCancelClicked()
        fun onFlashClicked()
        fun cameraPermissionGranted()
        fun cameraPermissionDenied()
        fun onActivateCameraPermission()
        fun genericTextScanned(result: ScanResult<GenericTextRecognitionResult, LicenseError>)

        companion object {
            // No-op listener that can stand in before setListener, so the view never needs a null
            // check before calling back.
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

/*
 * Contract for the license plate scanner view. Setters configure the camera module, the
 * orientation mode and the listener. State carries reactive streams for camera and flash status.
 * Listener receives user actions, permission outcomes and scan results. Camera open and close
 * arrive as one-shot signals, while permission and flash are held values that a new subscriber
 * reads at once.
 */
package io.gallero.sdk.ui.view.licenseplate

import app.camera.CameraFacing
import app.camera.Result as Outcome
import app.licenseplate.LicensePlateScanResult
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor

interface ILicensePlateScannerView : StatelessView<ILicensePlateScannerView.State> {

    fun setCameraModule(cameraModule: CameraFacing)

    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)

    fun setListener(listener: Listener)

    fun onRetryClicked()

    fun onConfirmationPending()

    /**
     * The PublishProcessor fields emit only to subscribers present at the time of emission, while
     * the BehaviorProcessor fields start at false and replay their latest value on subscribe.
     */
    data class State(
        val cameraOpened: PublishProcessor<Signal> = PublishProcessor.create(),
        val cameraClosed: PublishProcessor<Signal> = PublishProcessor.create(),
        val cameraPermissionGranted: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val flash: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false)
    ) {
        companion object {
            /**
             * This is a getter, so each read builds a new State with fresh processors rather than
             * sharing one instance.
             */
            val DEFAULT: State
                get() = State()
        }
    }

    interface Listener {
        fun onActivateCameraPermission()
        fun onFlashClicked()
        fun cameraPermissionGranted()
        fun cameraPermissionDenied()
        fun onCancelClicked()
        fun licensePlateScanned(result: Outcome<LicensePlateScanResult, LicenseError>)

        companion object {
            // No-op listener that can stand in before a real listener is set, so calls to it need
            // no null checks.
            val NULL: Listener = object : Listener {
                override fun onActivateCameraPermission() {
                    // nothing to do
                }

                override fun onFlashClicked() {
                    // nothing to do
                }

                override fun cameraPermissionGranted() {
                    // nothing to do
                }

                override fun cameraPermissionDenied() {
                    // nothing to do
                }

                override fun onCancelClicked() {
                    // nothing to do
                }

                override fun licensePlateScanned(result: Outcome<LicensePlateScanResult, LicenseError>) {
                    // nothing to do
                }
            }
        }
    }
}

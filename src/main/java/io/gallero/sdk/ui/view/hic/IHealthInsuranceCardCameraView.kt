package io.gallero.sdk.ui.view.hic

import app.camera.CameraFacing
import app.camera.Result
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

/**
 * Exposes its state as the reactive streams in [State] rather than through getters; callers drive
 * the view by emitting into those processors.
 */
interface IHealthInsuranceCardCameraView : StatelessView<IHealthInsuranceCardCameraView.State> {
    interface Listener {
        /**
         * Triggered on camera permission denial.
         */
        fun cameraPermissionDenied()

        /**
         * Triggered if the user tapped the camera permission activation button.
         */
        fun onActivateCameraPermission()

        /**
         * Triggered on camera permission grant.
         */
        fun cameraPermissionGranted()

        /**
         * Triggered when camera is opened.
         */
        fun onCameraOpened()

        /**
         * Triggered by the flash button when the user clicks it.
         */
        fun onFlashClicked()

        /**
         * Triggered when the cancel button is clicked.
         */
        fun onCancelClicked()

        /**
         * Triggered with the result of a health insurance card scan.
         */
        fun healthInsuranceCardScanned(result: Result<HealthInsuranceCardRecognitionResult?, LicenseError>)

        /**
         * [NULL] is one shared no-op instance, so a non-null listener can stand in before
         * setListener is called. Any event sent to it is dropped.
         */
        companion object {
            /**
             * Listener that ignores all events.
             */
            val NULL = object : Listener {
                override fun onCancelClicked() {
                    // NULL implementation
                }

                override fun cameraPermissionDenied() {
                    // NULL implementation
                }

                override fun onActivateCameraPermission() {
                    // NULL implementation
                }

                override fun cameraPermissionGranted() {
                    // NULL implementation
                }

                /**
                 * Triggered when camera is opened.
                 */
                override fun onCameraOpened() {
                    // NULL implementation
                }

                override fun onFlashClicked() {
                    // NULL implementation
                }

                override fun healthInsuranceCardScanned(result: Result<HealthInsuranceCardRecognitionResult?, LicenseError>) {
                    // NULL implementation
                }
            }
        }
    }

    /**
     * Camera open and close are one-off events: a PublishProcessor hands a Signal only to
     * subscribers present when it is emitted. Permission and flash are states: a BehaviorProcessor
     * replays its latest value, false until set, to each new subscriber.
     */
    data class State(
        val cameraOpened: PublishProcessor<Signal> = PublishProcessor.create(),
        val cameraClosed: PublishProcessor<Signal> = PublishProcessor.create(),
        val cameraPermissionGranted: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val flash: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false)
    ) {
        companion object {
            /**
             * Creates a new default state.
             */
            val DEFAULT: State get() = State()
        }
    }

    /**
     * Sets the listener for [HealthInsuranceCardCameraView] events
     */
    fun setListener(listener: Listener)

    /**
     * Custom camera module to be used for camera management.
     */
    fun setCameraModule(cameraModule: CameraFacing)

    /**
     * Locks the camera orientation during scanning.
     */
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
}

/*
 * Presenter for the MRZ camera view, receiving the view's callbacks through
 * IMRZCameraView.Listener. On resume it creates a default state if none exists, then subscribes so
 * that each cameraOpened signal runs a permission check whose result CameraPermissionConsumer
 * pushes back into state. It then emits cameraOpened to start that check. Successful recognitions
 * go to the shared MrzScanningSession and then to the navigator, while a license failure cancels
 * the screen. pause signals cameraClosed and clears its subscriptions.
 */
package io.gallero.sdk.ui.view.mrz

import app.camera.Result
import io.reactivex.disposables.CompositeDisposable
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase

class MRZCameraPresenter(
    var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
    internal val navigator: Navigator,
    private val mrzScanningSession: MrzScanningSession
) : CrossViewStatePresenter<IMRZCameraView.State, IMRZCameraView>(), IMRZCameraView.Listener {

    private val subscriptions = CompositeDisposable()
    /**
     * Flash setting given by setFlashEnabled; null means none was given. It is applied only when
     * resume creates a fresh state.
     */
    private var flashConfiguration: Boolean? = null

    override fun cameraPermissionDenied() {
        // Pushing false makes the view show its permission overlay instead of starting the camera.
        state?.cameraPermissionGranted?.onNext(false)
    }

    override fun cameraPermissionGranted() {
        state?.cameraPermissionGranted?.onNext(true)
    }

    override fun mrzCodeScanned(result: Result<MRZRecognitionResult?, LicenseError>) {
        when (result) {
            is Result.Failure -> {
                // Clearing drops the cameraOpened subscription, so no further permission checks
                // run after a license failure.
                subscriptions.clear()
                navigator.navigate(NAVIGATE_CANCEL_LICENSE_INVALID)
            }
            is Result.Success -> {
                val mrzResult = result.value
                // Comparing with true treats a null result, or a null success flag, as not
                // recognised, so such results are ignored.
                if (mrzResult?.recognitionSuccessful == true) {
                    // Session observers get the result before navigation moves on with the
                    // MRZCodeScanned payload.
                    mrzScanningSession.pushNewMrzScanningResult(mrzResult)
                    navigator.navigate(MRZCodeScanned(mrzResult))
                }
            }
        }
    }

    override fun onActivateCameraPermission() {
        navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    override fun onCameraOpened() {

    }

    override fun onCancelClicked() {
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
    }

    override fun onFlashClicked() {
        state?.let {
            // Flips the flash value held in state; the view's flash subscription then applies it
            // to the button and camera.
            it.flash.onNext(!it.flash.value)
        }
    }

    override fun pause() {
        super.pause()
        // Emitted before clearing, so the view closes its camera while the state still carries
        // this signal.
        state?.cameraClosed?.onNext(Signal.signal())
        subscriptions.clear()
        checkCameraPermissionUseCase = null
    }

    override fun resume(view: IMRZCameraView) {
        super.resume(view)
        // Registers this presenter to receive the view's button, camera and scan callbacks.
        view.setListener(this)
        // A state that already exists is kept across pause and resume, so the stored flash setting
        // is applied only on first creation. For example, setFlashEnabled(true) before the first
        // resume turns flash on in the new state.
        if (state == null) {
            updateState(IMRZCameraView.State.DEFAULT)
            if (flashConfiguration != null) {
                state!!.flash.onNext(flashConfiguration!!)
            }
        }

        state?.let { viewState ->
            subscriptions.add(viewState.cameraOpened.flatMap {
                checkCameraPermissionUseCase?.checkCameraPermission()
            }.subscribe(CameraPermissionConsumer(viewState, this)))
            viewState.cameraOpened.onNext(Signal.signal())
        }
    }

    fun setFlashEnabled(enabled: Boolean) {
        // Only stores the value; it takes effect at the next resume that creates a new state.
        flashConfiguration = enabled
    }

    companion object {

        const val NAVIGATE_CANCEL_LICENSE_INVALID = "NAVIGATE_CANCEL_LICENSE_INVALID"
        const val NAVIGATE_CANCEL_SNAPPING = "NAVIGATE_CANCEL_SNAPPING"
        const val NAVIGATE_CAMERA_PERMISSION_SETTINGS = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
        const val NAVIGATE_REQUEST_CAMERA_PERMISSION = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
    }

    /**
     * Navigation payload carrying a successful recognition result.
     */
    data class MRZCodeScanned(val mrzRecognitionResult: MRZRecognitionResult)
}

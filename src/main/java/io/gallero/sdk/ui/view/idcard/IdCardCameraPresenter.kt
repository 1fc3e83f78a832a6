/*
 * Presenter that handles the ID card camera view's callbacks and turns cancel, license failure and
 * permission events into navigator strings. On resume it subscribes to camera-open signals to run
 * the permission check and to permission changes to update the scanning session's ready state. It
 * then fires a camera-open signal itself. Pause emits a close signal and clears those
 * subscriptions. Successful scans are passed to IdCardScanningSession.
 */
package io.gallero.sdk.ui.view.idcard

import io.reactivex.disposables.CompositeDisposable
import app.camera.Result
import idcard.IdScanResult2
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase

class IdCardCameraPresenter(
    var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
    internal val navigator: Navigator,
    private val idCardScanningSession: IdCardScanningSession
) : CrossViewStatePresenter<IIdCardCameraView.State, IIdCardCameraView>(), IIdCardCameraView.Listener {
    private val subscriptions = CompositeDisposable()
    /**
     * Flash value set from outside; it is applied only when resume creates a new State.
     */
    private var flashConfiguration: Boolean? = null

    override fun onCancelClicked() {
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
    }

    override fun cameraPermissionDenied() {
        state?.cameraPermissionGranted?.onNext(false)
    }

    override fun cameraPermissionGranted() {
        state?.cameraPermissionGranted?.onNext(true)
    }

    override fun idCardScanned(result: Result<IdScanResult2, LicenseError>) {
        when (result) {
            is Result.Success -> {
                // Only scans with status Success reach the session; scans with any other status
                // are dropped without notice.
                if (result.value.status == IdScanResult2.ScanStatus.Success) {
                    idCardScanningSession.pushNewIdCardScanningResult(result.value)
                }
            }

            is Result.Failure -> {
                subscriptions.clear()
                navigator.navigate(NAVIGATE_CANCEL_LICENSE_INVALID)
            }
        }
    }

    override fun onActivateCameraPermission() {
        navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    override fun onCameraOpened() {
    }

    override fun onFlashClicked() {
        // Toggles the flash; the BehaviorProcessor starts at false, so the first click publishes
        // true.
        state?.flash?.onNext(!state?.flash?.value!!)
    }

    override fun pause() {
        super.pause()
        state?.cameraClosed?.onNext(Signal.signal())
        subscriptions.clear()
        checkCameraPermissionUseCase = null
    }

    override fun resume(view: IIdCardCameraView) {
        super.resume(view)
        view.setListener(this)

        // A State is built only when none is held, and flashConfiguration is pushed only at that
        // point, so a later setFlashEnabled does not change the flash of an existing state.
        if (state == null) {
            updateState(IIdCardCameraView.State.DEFAULT)
            flashConfiguration?.let {
                state!!.flash.onNext(it)
            }
        }

        state?.let { uiState ->
            subscriptions.add(uiState.cameraOpened
                .flatMap { checkCameraPermissionUseCase?.checkCameraPermission() }
                .subscribe(CameraPermissionConsumer(uiState, this)))
            // cameraPermissionGranted is a BehaviorProcessor, so this subscriber gets the current
            // value right away and the session is told the ready state on every resume.
            subscriptions.add(uiState.cameraPermissionGranted.subscribe { cameraPermissionGranted ->
                idCardScanningSession.pushScanReadyState(cameraPermissionGranted)
            })
            // Both subscriptions are in place before this signal, so it triggers the permission
            // check through the flatMap above.
            uiState.cameraOpened.onNext(Signal.signal())
        }
    }

    fun setFlashEnabled(flash: Boolean) {
        this.flashConfiguration = flash
    }

    companion object {
        const val NAVIGATE_CANCEL_SNAPPING = "NAVIGATE_CANCEL_SNAPPING"
        const val NAVIGATE_CANCEL_LICENSE_INVALID = "NAVIGATE_CANCEL_LICENSE_INVALID"
        const val NAVIGATE_REQUEST_CAMERA_PERMISSION = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
        const val NAVIGATE_CAMERA_PERMISSION_SETTINGS = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
    }
}

/*
 * Turns the scanner view's callbacks into state updates and navigation events. Listener methods
 * push values into the state's subjects or send route strings and LicensePlateScanned to the
 * navigator. resume creates a default state if none exists, applies any earlier setFlashEnabled
 * choice, wires cameraOpened to the permission check and fires it once. pause emits cameraClosed,
 * disposes that wiring and drops the permission use case.
 */
package io.gallero.sdk.ui.view.licenseplate

import io.reactivex.disposables.CompositeDisposable
import app.camera.Result
import app.licenseplate.LicensePlateScanResult
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.licenseplate.entity.LicensePlateScannerResult

class LicensePlateScannerPresenter(
    var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
    internal val navigator: Navigator
) : CrossViewStatePresenter<ILicensePlateScannerView.State, ILicensePlateScannerView>(),
    ILicensePlateScannerView.Listener {

    /**
     * Navigation event that carries an accepted scan to the navigator.
     */
    data class LicensePlateScanned(val result: LicensePlateScannerResult)

    /**
     * Holds the cameraOpened subscription made in resume; it is cleared on pause, cancel and scan
     * failure so resume/pause pairs don't stack subscriptions.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * Flash choice kept until resume creates a fresh state; null leaves the new state's flash
     * value as it is.
     */
    private var flashConfiguration: Boolean? = null

    override fun cameraPermissionDenied() {
        state?.cameraPermissionGranted?.onNext(false)
    }

    override fun cameraPermissionGranted() {
        state?.cameraPermissionGranted?.onNext(true)
    }

    override fun licensePlateScanned(result: Result<LicensePlateScanResult, LicenseError>) {
        when (result) {
            is Result.Success -> {
                val res = result.value
                // Only validated results with non-blank text leave the screen; e.g. a result whose
                // rawString is all whitespace is ignored and scanning continues.
                if (res != null && res.validationSuccessful && !res.rawString.isBlank()) {
                    val scannerResult = LicensePlateScannerResult(res.rawString, res.countryCode, res.licensePlate, res.confidenceValue)
                    navigator.navigate(LicensePlateScanned(scannerResult))
                }
            }
            is Result.Failure<*> -> {
                subscriptions.clear()
                navigator.navigate(NAVIGATE_CANCEL_LICENSE_INVALID)
            }
        }
    }

    override fun onActivateCameraPermission() {
        navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    override fun onCancelClicked() {
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
    }

    override fun onFlashClicked() {
        state?.let {
            // Toggles the current value; the cast requires flash to already hold a Boolean.
            val flash = !(it.flash.value as Boolean)
            it.flash.onNext(flash)
        }
    }

    override fun pause() {
        super.pause()
        state?.cameraClosed?.onNext(Signal.signal())
        subscriptions.clear()
        // resume reads this through a null-safe call, so it must be reassigned before the next
        // resume for permission checks to run.
        checkCameraPermissionUseCase = null
    }

    override fun resume(view: ILicensePlateScannerView) {
        super.resume(view)
        view.setListener(this)

        // Only a missing state is replaced, so a state kept across pause/resume retains its values
        // and the stored flash setting is not applied again.
        if (state == null) {
            updateState(ILicensePlateScannerView.State.DEFAULT)
            flashConfiguration?.let {
                state?.flash?.onNext(it)
            }
        }

        state?.let { state ->
            // Each camera opening triggers a camera permission check
            subscriptions.add(state.cameraOpened
                .flatMap {
                    checkCameraPermissionUseCase?.checkCameraPermission()
                }
                .subscribe(CameraPermissionResultConsumer(state, this@LicensePlateScannerPresenter)))

            // Emits once so the check runs right away for this resume, not only on later camera
            // openings.
            state.cameraOpened.onNext(Signal.signal())
        }

    }

    fun setFlashEnabled(isFlashEnabled: Boolean) {
        flashConfiguration = isFlashEnabled
    }

    companion object {
        const val NAVIGATE_CANCEL_SNAPPING = "NAVIGATE_CANCEL_SNAPPING"
        const val NAVIGATE_CANCEL_LICENSE_INVALID = "NAVIGATE_CANCEL_LICENSE_INVALID"

        const val NAVIGATE_REQUEST_CAMERA_PERMISSION = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
        const val NAVIGATE_CAMERA_PERMISSION_SETTINGS = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
    }
}

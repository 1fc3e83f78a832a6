/*
 * Presenter for the card camera screen that keeps a State of streams shared with the view and
 * sends navigation keys or results to the Navigator. resume creates the default state only once
 * and applies any flash setting. It then subscribes cameraOpened, via the background scheduler and
 * the permission use case, to PermissionResultConsumer, and fires one signal so the check starts.
 * pause signals cameraClosed, clears the subscriptions and drops the use case. Scan results
 * navigate only on a successful detection, and a license failure leaves through the
 * license-invalid cancel.
 */
package io.gallero.sdk.ui.view.hic

import io.reactivex.disposables.CompositeDisposable

import io.reactivex.functions.Consumer

import app.camera.Result

import io.gallero.hicscanner.model.HealthInsuranceCardDetectionStatus
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.hic.IHealthInsuranceCardCameraView.State
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase

import io.reactivex.Scheduler

class HealthInsuranceCardCameraPresenter(
    var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
    private val navigator: Navigator,
    @param:BackgroundTaskScheduler private val backgroundTaskScheduler: Scheduler
) : CrossViewStatePresenter<State, IHealthInsuranceCardCameraView>(),
    IHealthInsuranceCardCameraView.Listener {

    private val subscriptions: CompositeDisposable = CompositeDisposable()
    /**
     * Null means no flash preference was given. It is applied only when the state is first created
     * in resume, so setFlashEnabled must be called before that first resume to take effect.
     */
    private var flashConfiguration: Boolean? = null

    fun setFlashEnabled(flashEnabled: Boolean) {
        flashConfiguration = flashEnabled
    }

    override fun pause() {
        super.pause()
        // cameraClosed is emitted before the subscriptions are cleared.
        state?.cameraClosed?.onNext(Signal.signal())
        subscriptions.clear()
        checkCameraPermissionUseCase = null
    }

    override fun resume(view: IHealthInsuranceCardCameraView) {
        super.resume(view)
        view.setListener(this)
        // The state survives pause and resume, so DEFAULT and the flash preference are set only on
        // the first resume.
        if (state == null) {
            updateState(State.DEFAULT)
            if (flashConfiguration != null) {
                state!!.flash.onNext(flashConfiguration!!)
            }
        }
        // A new subscription is added on every resume, and pause calls subscriptions.clear() before
        // the next one.
        state?.let { state ->
            subscriptions.add(
                state.cameraOpened
                    .observeOn(backgroundTaskScheduler)
                    .switchMap { checkCameraPermissionUseCase?.checkCameraPermission() }
                    .subscribe(PermissionResultConsumer(state, this))
            )
            // emit the initial camera-opened signal to run the permission check
            state.cameraOpened.onNext(Signal.signal())
        }
    }

    override fun cameraPermissionGranted() {
        // These view callbacks feed the same stream as PermissionResultConsumer, but they never
        // trigger navigation.
        state?.cameraPermissionGranted?.onNext(true)
    }

    override fun cameraPermissionDenied() {
        state?.cameraPermissionGranted?.onNext(false)
    }

    override fun onCameraOpened() {}
    override fun onCancelClicked() {
        // Cleared before navigating so that no pending permission result arrives while the screen
        // is leaving.
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
    }

    override fun onFlashClicked() {
        state?.let {
            // Emits the negation of the current flash value, so true becomes false. The !! throws
            // if flash holds no value yet.
            it.flash.onNext(!it.flash.value!!)
        }
    }

    /**
     * Only a payload with status SUCCESS navigates. Other statuses and null payloads are ignored.
     * The Failure case calls subscriptions.clear() before leaving with the license-invalid cancel.
     */
    override fun healthInsuranceCardScanned(result: Result<HealthInsuranceCardRecognitionResult?, LicenseError>) {
        if (result is Result.Success) {
            result.value?.let {
                if (it.status == HealthInsuranceCardDetectionStatus.SUCCESS) {
                    navigator.navigate(HealthInsuranceCardScanned(it))
                }
            }
        } else if (result is Result.Failure) {
            subscriptions.clear()
            navigator.navigate(NAVIGATE_CANCEL_LICENSE_INVALID)
        }
    }

    override fun onActivateCameraPermission() {
        navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    /**
     *
     * Represents parsing result of a Health Insurance Card
     *
     * @property healthInsuranceCardRecognitionResult recognition result of the scanned card
     */
    data class HealthInsuranceCardScanned(val healthInsuranceCardRecognitionResult: HealthInsuranceCardRecognitionResult)

    /**
     * On false, this navigates to the permission request first and then still emits false into
     * cameraPermissionGranted. On true, it only emits true.
     */
    private class PermissionResultConsumer<T : Boolean>(private val state: State, private val presenter: HealthInsuranceCardCameraPresenter) : Consumer<T> {
        @Throws(Exception::class)
        override fun accept(t: T) {
            if (!t) {
                presenter.navigator.navigate(NAVIGATE_REQUEST_CAMERA_PERMISSION)
            }
            state.cameraPermissionGranted.onNext(t)
        }
    }

    companion object {
        const val NAVIGATE_CANCEL_SNAPPING: String = "NAVIGATE_CANCEL_SNAPPING"
        const val NAVIGATE_REQUEST_CAMERA_PERMISSION: String = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
        const val NAVIGATE_CAMERA_PERMISSION_SETTINGS: String = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
        const val NAVIGATE_CANCEL_LICENSE_INVALID: String = "NAVIGATE_CANCEL_LICENSE_INVALID"
    }
}

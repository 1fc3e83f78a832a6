package io.gallero.sdk.ui.view.hic

import a6.a_2

import c6.d_2

import app.camera.l_2

import io.gallero.hicscanner.model.HealthInsuranceCardDetectionStatus
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.hic.IHealthInsuranceCardCameraView.State
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase

import x5.m_2

class HealthInsuranceCardCameraPresenter(
    var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
    private val navigator: Navigator,
    @param:BackgroundTaskScheduler private val backgroundTaskScheduler: m_2
) : CrossViewStatePresenter<State, IHealthInsuranceCardCameraView>(),
    IHealthInsuranceCardCameraView.Listener {

    private val subscriptions: a_2 = a_2()
    /**
     * Null means no flash setting was given. It is applied only when the state is first created in
     * resume.
     */
    private var flashConfiguration: Boolean? = null

    fun setFlashEnabled(flashEnabled: Boolean) {
        flashConfiguration = flashEnabled
    }

    override fun pause() {
        super.pause()
        state?.cameraClosed?.d(Signal.signal())
        subscriptions.d()
        // Nothing in this class assigns it again, so until it is set from outside, the permission
        // check in resume calls nothing.
        checkCameraPermissionUseCase = null
    }

    override fun resume(view: IHealthInsuranceCardCameraView) {
        super.resume(view)
        view.setListener(this)
        // The state is created once. A later setFlashEnabled call does not change an existing
        // state.
        if (state == null) {
            updateState(State.DEFAULT)
            if (flashConfiguration != null) {
                state!!.flash.d(flashConfiguration!!)
            }
        }
        // A new subscription is added on every resume, and pause calls subscriptions.d() before
        // the next one.
        state?.let { state ->
            subscriptions.a(
                state.cameraOpened
                    .z(backgroundTaskScheduler)
                    .v { checkCameraPermissionUseCase?.checkCameraPermission() }
                    .C(PermissionResultConsumer(state, this))
            )
            // emit the initial camera-opened signal to run the permission check
            state.cameraOpened.d(Signal.signal())
        }
    }

    override fun cameraPermissionGranted() {
        state?.cameraPermissionGranted?.d(true)
    }

    override fun cameraPermissionDenied() {
        state?.cameraPermissionGranted?.d(false)
    }

    override fun onCameraOpened() {}
    override fun onCancelClicked() {
        subscriptions.d()
        navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
    }

    override fun onFlashClicked() {
        state?.let {
            // Requires the current flash value to be non-null; otherwise the !! throws.
            it.flash.d(!it.flash.Q()!!)
        }
    }

    /**
     * Only a payload with status SUCCESS navigates. Other statuses and null payloads are ignored.
     * The a_2 case calls subscriptions.d() before leaving with the license-invalid cancel.
     */
    override fun healthInsuranceCardScanned(result: l_2<HealthInsuranceCardRecognitionResult, LicenseError>) {
        if (result is l_2.b_2) {
            result.a()?.let {
                if (it.status == HealthInsuranceCardDetectionStatus.SUCCESS) {
                    navigator.navigate(HealthInsuranceCardScanned(it))
                }
            }
        } else if (result is l_2.a_2) {
            subscriptions.d()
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

    private class PermissionResultConsumer<T : Boolean>(private val state: State, private val presenter: HealthInsuranceCardCameraPresenter) : d_2<T> {
        @Throws(Exception::class)
        override fun accept(t: T) {
            // On denial, navigation is requested first, and the value is published in both cases.
            if (!t) {
                presenter.navigator.navigate(NAVIGATE_REQUEST_CAMERA_PERMISSION)
            }
            state.cameraPermissionGranted.d(t)
        }
    }

    companion object {
        const val NAVIGATE_CANCEL_SNAPPING: String = "NAVIGATE_CANCEL_SNAPPING"
        const val NAVIGATE_REQUEST_CAMERA_PERMISSION: String = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
        const val NAVIGATE_CAMERA_PERMISSION_SETTINGS: String = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
        const val NAVIGATE_CANCEL_LICENSE_INVALID: String = "NAVIGATE_CANCEL_LICENSE_INVALID"
    }
}

/*
 * Drives a text-scanning screen by reacting to the view's listener callbacks and publishing to its
 * shared state streams. On resume it registers itself as listener and wires every camera-opened
 * signal through the permission check into CameraPermissionCallback. A validated, non-blank scan
 * is handed to the navigator as a TextDataScanned tagged with the current step. A license failure
 * or cancel disposes subscriptions and navigates away.
 */
package io.gallero.sdk.ui.view.generictext

import app.camera.Result
import io.reactivex.disposables.CompositeDisposable
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStepResult
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import app.ocr3.GenericTextRecognitionResult

class TextDataScannerPresenter(var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?, internal val navigator: Navigator) : CrossViewStatePresenter<ITextDataScannerView.State, ITextDataScannerView>(), ITextDataScannerView.Listener {
    private val subscriptions = CompositeDisposable()
    /**
     * Held here until state exists; setFlashEnabled and setStep only reach the view if called
     * before the first resume creates state.
     */
    private var flashConfiguration: Boolean? = null
    private var stepConfiguration: TextDataScannerStep? = null

    override fun resume(view: ITextDataScannerView) {
        super.resume(view)
        view.setListener(this)

        // State is built once; later resumes keep the existing state and do not reapply the stored
        // flash or step values.
        if (state == null) {
            updateState(ITextDataScannerView.State.DEFAULT)

            flashConfiguration?.let { state?.flash?.onNext(it) }

            stepConfiguration?.let { state?.currentStep?.onNext(it) }
        }

        state?.let {
            // Every camera opening triggers a permission check
            subscriptions.add(it.cameraOpened
                    .flatMap { checkCameraPermissionUseCase?.checkCameraPermission() }
                    .subscribe(CameraPermissionCallback(it, this)))

            // Emitted after the subscription above is added, so this resume runs a permission
            // check through it.
            it.cameraOpened.onNext(Signal.signal())
        }

    }

    override fun pause() {
        super.pause()
        state?.let {
            it.cameraClosed?.onNext(Signal.signal())
        }
        // Clear leaves the composite reusable, so the next resume can add its subscription again.
        subscriptions.clear()
        // The use case is a public var, so it can be assigned again before the next resume.
        checkCameraPermissionUseCase = null
    }

    override fun cameraPermissionGranted() {
        state?.let {
            it.cameraPermissionGranted?.onNext(true)
        }
    }

    override fun cameraPermissionDenied() {
        state?.let {
            it.cameraPermissionGranted?.onNext(false)
        }
    }

    override fun onActivateCameraPermission() {
        navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    override fun onFlashClicked() {
        state?.let {
            // Publishes the inverse of the current value, e.g. a stored true is published as
            // false.
            it.flash.onNext(!(it.flash.value as Boolean))
        }
    }

    override fun genericTextScanned(result: Result<GenericTextRecognitionResult, LicenseError>) {
        when (result) {
            is Result.Success -> {
                val genericTextResult = result.value
                // The scan is navigated only when the value is present, validated, has non-blank
                // raw text and the current step has a tag; otherwise it is dropped without
                // feedback.
                if (genericTextResult != null && genericTextResult.validationSuccessful) {
                    if (!genericTextResult.rawText.isBlank()) {
                        state?.let { state ->
                            state.currentStep?.value?.stepTag?.let {
                                navigator.navigate(TextDataScanned(
                                        TextDataScannerStepResult(it, genericTextResult.rawText, genericTextResult.confidenceValue)
                                ))
                            }
                        }
                    }
                }
            }
            is Result.Failure -> {
                // Dispose, unlike clear, leaves the composite disposing anything added to it
                // later.
                subscriptions.dispose()
                navigator.navigate(NAVIGATE_CANCEL_LICENSE_INVALID)
            }
        }
    }

    override fun onCancelClicked() {
        subscriptions.dispose()
        navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
    }


    fun setFlashEnabled(enabled: Boolean) {
        flashConfiguration = enabled
    }
    fun setStep(step: TextDataScannerStep) {
        stepConfiguration = step
    }

    /**
     * Navigation keys passed to navigator.navigate; each value equals its own name.
     */
    companion object {
        const val NAVIGATE_CAMERA_PERMISSION_SETTINGS = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
        const val NAVIGATE_CANCEL_LICENSE_INVALID = "NAVIGATE_CANCEL_LICENSE_INVALID"
        const val NAVIGATE_CANCEL_SNAPPING = "NAVIGATE_CANCEL_SNAPPING"
        const val NAVIGATE_REQUEST_CAMERA_PERMISSION = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
    }

    /**
     * Navigation payload carrying the step tag, raw text and confidence of a completed scan.
     */
    data class TextDataScanned(val result: TextDataScannerStepResult)
}

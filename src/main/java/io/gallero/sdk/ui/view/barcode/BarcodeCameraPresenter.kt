/*
 * Drives the barcode camera screen: it reacts to view events, pushes values into the view State's
 * streams and sends navigation targets to the Navigator. On resume it creates the default state
 * once, subscribes the camera permission check again and fires cameraOpened; pause signals
 * cameraClosed, clears every subscription and drops the permission use case. Scan results are
 * routed by barcodeImageGenerationType: NONE finishes at once, VIDEO_FRAME saves the preview frame
 * first, and other types cache the result until pageSnapped saves the taken picture. All async
 * work sits in one CompositeDisposable, so clearing it cancels pending saves and the auto-close
 * timer.
 */
package io.gallero.sdk.ui.view.barcode

import io.reactivex.disposables.CompositeDisposable

import app.barcode.scan.BarcodeResult2

import android.annotation.SuppressLint
import android.graphics.Bitmap

import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.barcode.IBarcodeCameraView.Listener
import io.gallero.sdk.ui.view.barcode.IBarcodeCameraView.State
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeImageGenerationType
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.interactor.SaveBarcodePreviewFrameUseCase
import io.gallero.sdk.ui.view.interactor.SaveBarcodeTakenPictureUseCase

import app.camera.Result

import java.util.concurrent.TimeUnit

import io.reactivex.Completable

class BarcodeCameraPresenter(
    var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
    private val saveBarcodeTakenPictureUseCase: SaveBarcodeTakenPictureUseCase,
    private val saveBarcodePreviewFrameUseCase: SaveBarcodePreviewFrameUseCase,
    private val barcodeScanningSession: BarcodeScanningSession,
    val navigator: Navigator
) : CrossViewStatePresenter<State, IBarcodeCameraView>(),
    Listener {

    /**
     * Navigation payload for a finished scan; the image path is filled only through pageSnapped,
     * and the preview frame path only in VIDEO_FRAME mode.
     */
    data class BarcodeScanned(
            val result: BarcodeResult2,
            val barcodeImagePath: String? = null,
            val barcodePreviewFramePath: String? = null
    )

    companion object {
        const val NAVIGATE_CANCEL_SNAPPING = "NAVIGATE_CANCEL_SNAPPING"
        const val NAVIGATE_CANCEL_LICENSE_INVALID = "NAVIGATE_CANCEL_LICENSE_INVALID"
        const val NAVIGATE_REQUEST_CAMERA_PERMISSION = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
        const val NAVIGATE_CAMERA_PERMISSION_SETTINGS = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
        const val NAVIGATE_SNAPPING_TIMEOUT = "NAVIGATE_SNAPPING_TIMEOUT"
    }

    /**
     * Value pushed into stopNewFrames on every successful scan in NONE or VIDEO_FRAME mode and on
     * every snapped page.
     */
    private var autoStopOnSuccess = false
    /**
     * Zero disables auto-close; any other value starts a timer of that many seconds each time the
     * camera opens.
     */
    private var autoCloseTimeInSeconds: Int = 0
    /**
     * Holds the latest scan in modes other than NONE and VIDEO_FRAME until a picture is snapped;
     * it is not reset after use.
     */
    private var cachedBarcodeResult: BarcodeResult2? = null
    /**
     * Applied to the flash stream only when resume creates a new default state, so setting it
     * later does not change an existing state.
     */
    private var flashConfiguration: Boolean? = null
    private val subscriptions = CompositeDisposable()

    var barcodeImageGenerationType: BarcodeImageGenerationType = BarcodeImageGenerationType.NONE

    override fun resume(view: IBarcodeCameraView) {
        super.resume(view)
        view.setListener(this)
        // State outlives pauses, so the defaults and the configured flash are applied only on the
        // first resume.
        if (state == null) {
            updateState(State.DEFAULT)
            flashConfiguration?.let {
                state?.flash?.onNext(it)
            }
        }
        // This is subscribed again on every resume, because pause calls subscriptions.clear().
        state?.apply {
            // switchMap drops the earlier permission check whenever cameraOpened fires again;
            // subscribing before the onNext below makes sure the first signal is seen.
            subscriptions.add(this.cameraOpened
                .switchMap { checkCameraPermissionUseCase?.checkCameraPermission() }
                .subscribe(CameraPermissionConsumer(this, this@BarcodeCameraPresenter)))
            cameraOpened.onNext(Signal.signal())
        }
    }

    override fun pause() {
        super.pause()
        state?.cameraClosed?.onNext(Signal.signal())
        subscriptions.clear()
        checkCameraPermissionUseCase = null
    }

    @SuppressLint("CheckResult")
    override fun barcodeScanned(result: Result<BarcodeResult2?, LicenseError>) {
        // A null success value is ignored, while a license failure cancels the screen with the
        // license target.
        when (result) {
            is Result.Success -> result.value?.let {
                when (barcodeImageGenerationType) {
                    BarcodeImageGenerationType.NONE -> {
                        state?.run {
                            stopNewFrames.onNext(autoStopOnSuccess)
                        }
                        navigator.navigate(
                            BarcodeScanned(
                                it
                            )
                        )
                    }
                    BarcodeImageGenerationType.VIDEO_FRAME -> {
                        state?.run {
                            stopNewFrames.onNext(autoStopOnSuccess)
                        }
                        // Example: in VIDEO_FRAME mode, a success without a previewFrame stops
                        // frames but never navigates.
                        it.previewFrame?.let { previewFrame ->
                            savePreviewFrameAndFinish(it, previewFrame)
                        }

                    }
                    else -> {
                        cachedBarcodeResult = it
                    }
                }
                // Every non-null success is pushed to the session, whatever the image mode,
                // including results that are only cached.
                barcodeScanningSession.pushNewBarcodeScanningResult(it)
            }
            is Result.Failure -> {
                navigator.navigate(NAVIGATE_CANCEL_LICENSE_INVALID)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun pageSnapped(image: ByteArray, index: Int) {
        state?.run {
            stopNewFrames.onNext(autoStopOnSuccess)
        }
        // Navigation happens only if a barcode was cached earlier; with none, the picture is saved
        // and nothing navigates. On a save error the cached result is sent without an image path.
        subscriptions.add(
            saveBarcodeTakenPictureUseCase.saveTakenPicture(image, index)
            .subscribe({ itPath: String? ->
                cachedBarcodeResult?.let {
                    navigator.navigate(
                        BarcodeScanned(
                            it, itPath)
                    )
                }
            }, {
                cachedBarcodeResult?.let { navigator.navigate(BarcodeScanned(it)) }
            }))
    }

    override fun cameraPermissionDenied() {
        state?.cameraPermissionGranted?.onNext(false)
    }

    override fun cameraPermissionGranted() {
        state?.cameraPermissionGranted?.onNext(true)
    }

    override fun onCancelClicked() {
        performCancel(false)
    }

    override fun onFlashClicked() {
        state?.let { state -> state.flash.onNext(!state.flash.value) }
    }

    override fun onActivateCameraPermission() {
        navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    override fun onCameraOpened() {
        startAutoCloseTimer()
    }

    fun setFlashEnabled(isEnabled: Boolean) {
        flashConfiguration = isEnabled
    }

    override fun setAutoCancelTimeout(seconds: Int) {
        autoCloseTimeInSeconds = seconds
    }

    override fun setAutoStopOnSuccess(autoStopOnSuccess: Boolean) {
        this.autoStopOnSuccess = autoStopOnSuccess
    }

    private fun performCancel(isTimeout: Boolean) {
        // Clearing first cancels the auto-close timer and any pending save, so no BarcodeScanned
        // navigation can follow the cancel.
        subscriptions.clear()
        navigator.navigate(
            if (isTimeout) NAVIGATE_SNAPPING_TIMEOUT
            else NAVIGATE_CANCEL_SNAPPING
        )
    }

    @SuppressLint("CheckResult")
    private fun savePreviewFrameAndFinish(barcode: BarcodeResult2, previewFrame: Bitmap) {
        // Navigation waits for the saved frame path, which goes in the third field while the
        // picture path stays null.
        subscriptions.add(
            saveBarcodePreviewFrameUseCase.savePreviewFrame(previewFrame)
                .subscribe { itPath: String? ->
                    navigator.navigate(
                        BarcodeScanned(
                            barcode, null, itPath
                        )
                    )
                })
    }

    @SuppressLint("CheckResult")
    private fun startAutoCloseTimer() {
        // Example: with 10 seconds set, opening the camera schedules a timeout cancel 10 seconds
        // later unless pause or a cancel clears it first; each camera open adds its own timer.
        if (autoCloseTimeInSeconds != 0)
            subscriptions.add(
                Completable.timer(autoCloseTimeInSeconds.toLong(), TimeUnit.SECONDS)
                    .subscribe { performCancel(true) })
    }

}

/*
 * Drives the detector screen by holding configuration set before the first resume, seeding a
 * shared view state from it, and answering view events by updating state streams or navigating. On
 * resume it ties the camera permission check to the cameraOpened stream and fires it at once.
 * Snapped images go through detect-and-save on a background scheduler, with results delivered on
 * the UI scheduler to SnappedObjectsConsumer or DetectionErrorConsumer. Those consumers share this
 * presenter's state, navigator, logger and maximum-objects setting. Pause and the cancel, save and
 * license paths clear the collected subscriptions.
 */
package io.gallero.sdk.ui.view.multiple_objects

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.page.Page
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.di.UiScheduler
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.interactor.DetectSaveMultipleObjectsUseCase
import logging.Log2
import logging.Logger
import io.reactivex.Scheduler

class MultipleObjectsDetectorPresenter constructor(
        var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
        private val detectSaveMultipleObjectsUseCase: DetectSaveMultipleObjectsUseCase,
        internal val navigator: Navigator,
        @BackgroundTaskScheduler private val backgroundTaskScheduler: Scheduler,
        @UiScheduler private val uiScheduler: Scheduler)
    : CrossViewStatePresenter<IMultipleObjectsDetectorView.State, MultipleObjectsDetectorView>(), IMultipleObjectsDetectorView.Listener {

    companion object {
        const val MULTIPLE_DETECTOR_NAVIGATE_CAMERA_PERMISSION_SETTINGS = "MULTIPLE_DETECTOR_NAVIGATE_CAMERA_PERMISSION_SETTINGS"
        const val MULTIPLE_DETECTOR_NAVIGATE_REQUEST_CAMERA_PERMISSION = "MULTIPLE_DETECTOR_NAVIGATE_REQUEST_CAMERA_PERMISSION"
        const val MULTIPLE_DETECTOR_NAVIGATE_CANCEL_LICENSE_INVALID = "MULTIPLE_DETECTOR_NAVIGATE_CANCEL_LICENSE_INVALID"
        const val MULTIPLE_DETECTOR_NAVIGATE_CANCEL_SNAPPING = "MULTIPLE_DETECTOR_NAVIGATE_CANCEL_SNAPPING"

        /**
         * Navigation payload carrying the collected pages; it defaults to an empty list.
         */
        data class SaveAndFinishSnapping(val snappedObjects: List<Page> = emptyList())
    }

    /**
     * Read by SnappedObjectsConsumer; null means there is no limit on collected objects.
     */
    internal var maxNumberOfScannedObjectsConfiguration: Int? = null
    internal val logger: Logger = Log2.logger

    /**
     * These three stay null unless their setter runs, and are copied into the state only when it
     * is first created.
     */
    private var shutterSoundEnabledConfiguration: Boolean? = null
    private var batchConfiguration: Boolean? = null
    private var flashConfiguration: Boolean? = null
    private val subscriptions: CompositeDisposable = CompositeDisposable()

    private var saveDetectedObjectsSubscription: Disposable? = null

    fun setShutterSoundEnabled(enabled: Boolean) {
        this.shutterSoundEnabledConfiguration = enabled
    }

    fun setBatchEnabled(enabled: Boolean) {
        this.batchConfiguration = enabled
    }

    fun setFlashEnabled(enabled: Boolean) {
        this.flashConfiguration = enabled
    }

    fun setMaxScannedObjects(maxObjects: Int) {
        this.maxNumberOfScannedObjectsConfiguration = maxObjects
    }

    override fun resume(view: MultipleObjectsDetectorView) {
        super.resume(view)

        view.setListener(this)

        // The default state and configuration are applied only when no state exists yet, so a
        // later resume keeps the current toggle values.
        if (state == null) {
            updateState(IMultipleObjectsDetectorView.State.DEFAULT)
            flashConfiguration?.let {
                state?.flash?.onNext(it)
            }
            batchConfiguration?.let {
                state?.batch?.onNext(it)
            }
            shutterSoundEnabledConfiguration?.let {
                state?.shutterSoundEnabled?.onNext(it)
            }
        }

        state?.apply {
            // Each cameraOpened signal triggers a permission check whose result goes to
            // CameraPermissionResultConsumer; the subscription is added on every resume and
            // removed again by pause.
            subscriptions.add(cameraOpened.flatMap {
                checkCameraPermissionUseCase?.checkCameraPermission()
            }.subscribe(CameraPermissionResultConsumer(this, this@MultipleObjectsDetectorPresenter)))

            // Emitted after subscribing so that the check runs immediately on resume.
            cameraOpened.onNext(Signal.signal())
        }
    }

    override fun onActivateCameraPermission() {
        navigator.navigate(MULTIPLE_DETECTOR_NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    override fun cameraPermissionDenied() {
        state?.cameraPermissionGranted?.onNext(false)
    }

    override fun cameraPermissionGranted() {
        state?.cameraPermissionGranted?.onNext(true)
    }

    override fun imageSnapped(image: ByteArray, rotation: Int) {
        state?.apply {
            pictureProcessing.onNext(true)
            // A new snap disposes the previous in-flight detect-and-save before starting another,
            // so only one detection runs at a time.
            saveDetectedObjectsSubscription?.dispose()
            saveDetectedObjectsSubscription = detectSaveMultipleObjectsUseCase
                    .detectAndSave(image, rotation)
                    .subscribeOn(backgroundTaskScheduler)
                    .observeOn(uiScheduler)
                    .subscribe(SnappedObjectsConsumer(this, this@MultipleObjectsDetectorPresenter, image, rotation),
                            DetectionErrorConsumer(this, this@MultipleObjectsDetectorPresenter, image, rotation))
        }
    }

    override fun onBatchModeClicked() {
        // updating state
        state?.let {
            // Flips the current batch value.
            it.batch.onNext(it.batch.value.not())
        }
    }

    override fun onCameraOpened() {
        // update state
        state?.pictureProcessing?.onNext(false)
    }

    override fun onCancelClicked() {
        // Stops the permission subscription before leaving the screen.
        subscriptions.clear()
        navigator.navigate(MULTIPLE_DETECTOR_NAVIGATE_CANCEL_SNAPPING)
    }

    override fun onFlashClicked() {
        state?.let {
            it.flash.onNext(it.flash.value.not())
        }
    }

    override fun onLicenseInvalid() {
        subscriptions.clear()
        navigator.navigate(MULTIPLE_DETECTOR_NAVIGATE_CANCEL_LICENSE_INVALID)
    }

    override fun onSaveClicked() {
        subscriptions.clear()
        state?.let {
            // Navigates with all pages collected so far.
            navigator.navigate(SaveAndFinishSnapping(it.snappedObjects))
        }
    }

    override fun pause() {
        // Signals that the camera is closing before clearing subscriptions and handing off to the
        // base class pause.
        state?.cameraClosed?.onNext(Signal.signal())
        subscriptions.clear()
        super.pause()
    }
}

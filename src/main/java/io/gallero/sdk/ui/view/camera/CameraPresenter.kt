/*
 * Drives the camera screen by turning view events into emissions on the shared ICameraView.State
 * streams and into navigator routes. A snapped picture goes through the save use case and the
 * optional filter use case on the background scheduler. PageSnappedHandler then either updates the
 * page count or calls finalizePagesAndClose, which finalizes the drafts and navigates with a
 * CloseSnapping payload. Resume creates the state on first use, subscribes the permission check
 * and the startup message, then fires cameraOpened; pause clears those subscriptions. The flash,
 * multi-page, auto-snapping and shutter-sound setters only take effect when resume creates the
 * state, so they must be called before it.
 */
package io.gallero.sdk.ui.view.camera

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.di.UiScheduler
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.interactor.FilterDocumentPageUseCase
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase
import logging.Log2
import logging.Logger
import app.page.Page
import app.page.PageProcessor

class CameraPresenter(
    private var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
    private val saveTakenPictureUseCase: SaveTakenPictureUseCase,
    private val filterDocumentPageUseCase: FilterDocumentPageUseCase,
    internal val removeDraftPageUseCase: RemoveDraftPageUseCase,
    private val finalizePagesUseCase: FinalizePagesUseCase,
    internal val navigator: Navigator,
    @BackgroundTaskScheduler private val backgroundTaskScheduler: Scheduler,
    @UiScheduler private val uiScheduler: Scheduler
) : CrossViewStatePresenter<ICameraView.State, ICameraView>(), ICameraView.Listener {

    /**
     * String route keys passed to navigator.navigate; a successful finalization navigates with a
     * CloseSnapping object instead.
     */
    companion object {
        const val NAVIGATE_CANCEL_SNAPPING = "NAVIGATE_CANCEL_SNAPPING"
        const val NAVIGATE_CANCEL_LICENSE_INVALID = "NAVIGATE_CANCEL_LICENSE_INVALID"
        const val NAVIGATE_CLOSE_SNAPPING = "NAVIGATE_CLOSE_SNAPPING"
        const val NAVIGATE_REQUEST_CAMERA_PERMISSION = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
        const val NAVIGATE_CAMERA_PERMISSION_SETTINGS = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
        /**
         * Seconds the startup message stays visible before StartupMessageHandler hides it again.
         */
        const val STARTUP_MASSAGE_INTERVAL = 5L
    }

    /**
     * Navigation payload sent after pages are finalized, carrying the snapped pages.
     */
    data class CloseSnapping(
        val snappedPages: List<Page> = emptyList()
    )

    /**
     * Cleared on pause, cancel, license failure and finalization; StartupMessageHandler also adds
     * its delayed hide here, which is why it is internal.
     */
    internal val subscriptions = CompositeDisposable()
    /**
     * Kept apart from subscriptions so that a new snap or a cancel can dispose only the pending
     * save.
     */
    private var saveTakenPictureSubscription: Disposable? = null
    internal val logger: Logger = Log2.logger()

    /**
     * Null means there is no page limit; PageSnappedHandler reads it after each saved page.
     */
    internal var maxNumberOfPagesConfiguration: Int? = null
    private var imageScale: Float = 1.0f
    private var documentImageSizeLimit: PageProcessor.Configuration.Size2 = PageProcessor.Configuration.createDefault().documentImageSizeLimit
    private var imageFilterType: ImageFilterType? = null
    /**
     * These four stay null unless set, which leaves the State.DEFAULT values in place when resume
     * creates the state.
     */
    private var flashConfiguration: Boolean? = null
    private var multiPageConfiguration: Boolean? = null
    private var autoSnappingConfiguration: Boolean? = null
    private var shutterSoundEnabledConfiguration: Boolean? = null

    /**
     * Disposes any save still in flight first, so only the newest snap reaches PageSnappedHandler
     * or PageSnapErrorHandler; the rotation index is passed on as the image orientation.
     */
    private fun storePageInDraftRepository(imageData: ByteArray, index: Int) {
        saveTakenPictureSubscription?.dispose()
        // Without a state there is nowhere to record the page, so nothing is saved, although the
        // previous save has already been disposed.
        val strongState = state ?: return
        saveTakenPictureSubscription = saveTakenPictureUseCase.saveTakenPicture(
            image = imageData,
            imageOrientation = index,
            imageScale = imageScale,
            documentImageSizeLimit = documentImageSizeLimit)
            // Applies the configured filter, if any, before the page is handed on
            .flatMap { page ->
                val filterType = imageFilterType
                if (filterType == null) {
                    Single.just(page)
                } else {
                    // If applyFilter returns null, the unfiltered page is passed on.
                    filterDocumentPageUseCase.applyFilter(page, filterType) ?: Single.just(page)
                }
            }
            .subscribeOn(backgroundTaskScheduler)
            .observeOn(uiScheduler)
            .subscribe(PageSnappedHandler(strongState, this, imageData, index), PageSnapErrorHandler(strongState, this, imageData, index))
    }

    override fun onAutoSnappingClicked() {
        state?.run {
            // Flips the current value, so true becomes false; flash and multi-page below follow
            // the same pattern.
            autoSnapping.onNext(!autoSnapping.value)
        }
    }

    override fun onFlashClicked() {
        state?.run {
            flash.onNext(!flash.value)
        }
    }

    override fun onMultiPageClicked() {
        state?.run {
            multiPage.onNext(!multiPage.value)
        }
    }

    override fun onCancelClicked() {
        // The pending save is disposed before the drafts are removed, so no new page is added to
        // snappedPages afterwards; removal errors are ignored.
        saveTakenPictureSubscription?.dispose()
        state?.run { removeDraftPageUseCase.removeDraftPages(snappedPages).subscribe({}, {}) }
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
    }

    override fun onSavePagesClicked() {
        finalizePagesAndClose()
    }

    override fun onActivateCameraPermission() {
        navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    override fun cameraPermissionDenied() {
        state?.cameraPermissionGranted?.apply { onNext(false) }
    }

    override fun cameraPermissionGranted() {
        state?.cameraPermissionGranted?.apply { onNext(true) }
    }

    override fun pageSnapped(image: ByteArray, index: Int) {
        // Processing stays true until PageSnappedHandler, PageSnapErrorHandler or onCameraOpened
        // sets it back to false.
        state?.pictureProcessing?.apply { onNext(true) }
        storePageInDraftRepository(image, index)
    }

    override fun resume(view: ICameraView) {
        super.resume(view)
        view.setListener(this)

        // The state is created only on the first resume, so toggled values and snapped pages
        // survive a pause and resume; configured values overwrite the defaults right after.
        if (state == null) {
            updateState(ICameraView.State.DEFAULT)
            flashConfiguration?.run { state!!.flash.onNext(this)}
            multiPageConfiguration?.run { state!!.multiPage.onNext(this) }
            autoSnappingConfiguration?.run { state!!.autoSnapping.onNext(this) }
            shutterSoundEnabledConfiguration?.run { state!!.shutterSoundEnabled.onNext(this) }
        }

        state?.apply {
            // Each cameraOpened signal starts a new permission check, and switchMap drops a check
            // still pending when a newer signal arrives.
            subscriptions.add(cameraOpened.switchMap {
                checkCameraPermissionUseCase?.checkCameraPermission()
            }.subscribe(CameraPermissionHandler(this, this@CameraPresenter)))

            // Only grants start the startup message.
            subscriptions.add(cameraPermissionGranted.filter(TruePredicate).subscribe(StartupMessageHandler(this, this@CameraPresenter)))

            // Emitted only after both subscriptions exist, so the check it triggers reaches
            // CameraPermissionHandler.
            cameraOpened.onNext(Signal.signal())
        }
    }

    override fun pause() {
        super.pause()
        state?.cameraClosed?.onNext(Signal.signal())
        subscriptions.clear()
        // The use case reference is dropped here; setCheckCameraPermissionUseCase can supply one
        // again before the next resume.
        checkCameraPermissionUseCase = null
    }

    override fun onCameraOpened() {
        // The camera reopening after a snap ends the processing state set in pageSnapped.
        state?.pictureProcessing?.run {
            onNext(false)
        }
    }

    override fun onLicenseInvalid() {
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_LICENSE_INVALID)
    }

    /**
     * Called by the save button and by PageSnappedHandler. The finalize subscription is not stored
     * in subscriptions, so the clear above cannot cancel it.
     */
    internal fun finalizePagesAndClose() {
        subscriptions.clear()
        state?.apply {
            finalizePagesUseCase.finalizePages(snappedPages)
                .subscribeOn(backgroundTaskScheduler)
                .observeOn(uiScheduler)
                .subscribe(Action {
                // State is read again on completion; if it is gone by then, no navigation happens.
                state?.apply {
                    navigator.navigate(CloseSnapping(snappedPages))
                }
            }, FinalizePagesErrorHandler(this, this@CameraPresenter))
        }
    }

    fun setMaxNumberOfPages(pageCount: Int) {
        maxNumberOfPagesConfiguration = pageCount
    }

    /**
     * Scale, size limit and filter are read on every snap, so changing them affects later snaps at
     * once.
     */
    fun setImageScale(scale: Float) {
        imageScale = scale
    }

    fun setDocumentImageSizeLimit(sizeLimit: PageProcessor.Configuration.Size2) {
        documentImageSizeLimit = sizeLimit
    }

    fun setImageFilterType(filterType: ImageFilterType) {
        imageFilterType = filterType
    }

    fun setFlashEnabled(enabled: Boolean) {
        flashConfiguration = enabled
    }

    fun setMultiPageEnabled(enabled: Boolean) {
        multiPageConfiguration = enabled
    }

    fun setAutoSnappingEnabled(enabled: Boolean) {
        autoSnappingConfiguration = enabled
    }

    fun setShutterSoundEnabled(enabled: Boolean) {
        shutterSoundEnabledConfiguration = enabled
    }

    fun getCheckCameraPermissionUseCase() = checkCameraPermissionUseCase

    fun setCheckCameraPermissionUseCase(checkCameraPermissionUseCase: CheckCameraPermissionUseCase?) {
        this.checkCameraPermissionUseCase = checkCameraPermissionUseCase
    }
}

/*
 * Runs a multi-step camera scanning workflow and turns detection results and snapped pictures into
 * per-step results. Detections from the view pass through onNewDetectionResult and
 * validateStepResult into frameDataFlow. That stream may save a video frame page, records the
 * result in stepsCache and advances auto steps. Snaps for steps that want a captured page go
 * through detection, picture saving and then advancing. stepsCache holds the current step and
 * every step's result and frame geometry, and all flows read and write it. resume must subscribe
 * before it emits cameraOpened, and leaving the last step finalizes the pages and navigates with
 * FinishWorkflow.
 */
package io.gallero.sdk.ui.view.workflow

import android.graphics.Rect
import android.graphics.RectF
import app.page.Page
import app.page.PageProcessor
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.di.UiScheduler
import io.gallero.sdk.ui.entity.workflow.BasicWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.ScanBarCodeWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanDisabilityCertificateWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanDocumentPageWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanMachineReadableZoneWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanPayFormWorkflowStep
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.events.Signal.signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase
import io.gallero.sdk.ui.view.interactor.SaveCameraFrameUseCase
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase
import io.gallero.sdk.ui.view.interactor.WorkflowDetectionUseCase
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler.DetectedFrameData
import logging.Log2
import logging.Logger
import java.util.concurrent.TimeUnit

/**
 * The permission use case is nullable and is kept in a mutable property so that pause can drop it.
 * Every other collaborator is fixed for the presenter's lifetime.
 */
class WorkflowCameraPresenter(
        checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
        private val saveTakenPictureUseCase: SaveTakenPictureUseCase,
        private val saveCameraFrameUseCase: SaveCameraFrameUseCase,
        private val workflowDetectionUseCase: WorkflowDetectionUseCase,
        private val removeDraftPageUseCase: RemoveDraftPageUseCase,
        private val finalizePagesUseCase: FinalizePagesUseCase,
        internal val navigator: Navigator,
        @BackgroundTaskScheduler private val backgroundTaskScheduler: Scheduler,
        @UiScheduler private val uiScheduler: Scheduler
) : CrossViewStatePresenter<IWorkflowCameraView.State, IWorkflowCameraView>(), IWorkflowCameraView.Listener {

    /**
     * Passed to navigator.navigate once finalization succeeds. workflowResults follows the order
     * of workflow.steps, and steps with no stored result are left out.
     */
    data class FinishWorkflow(
            val workflow: Workflow,
            val workflowResults: List<WorkflowStepResult>
    )

    /**
     * Geometry of the last accepted frame for a step. calculateFinderRectF uses it to normalize
     * the finder, and it supplies the rectOfInterest when a snapped picture is saved. A default
     * instance holds zero sizes and no rectangles.
     */
    internal data class StepFrameData(
            val frameOrientation: Int = 0,
            val frameWidth: Int = 0,
            val frameHeight: Int = 0,
            val finderRect: Rect? = null,
            val rectOfInterest: RectF? = null
    ) {
        /**
         * Copies only the geometry fields of a detected frame and drops the frame bytes and the
         * detection result.
         */
        constructor(
                detectedFrameData: DetectedFrameData
        ) : this(
                detectedFrameData.frameOrientation,
                detectedFrameData.frameWidth,
                detectedFrameData.frameHeight,
                detectedFrameData.finderRect,
                detectedFrameData.rectOfInterest
        )
    }

    /**
     * Per-step state keyed by WorkflowStep, so lookups depend on the step's equals and hashCode.
     * currentStep stays null until camera permission is granted for the first time.
     */
    internal data class WorkflowStepsCache(
            var currentStep: WorkflowStep? = null,
            val stepResults: HashMap<WorkflowStep, WorkflowStepResult> = hashMapOf(),
            val stepFrameData: HashMap<WorkflowStep, StepFrameData> = hashMapOf()
    ) {
        /**
         * Null when there is no current step or nothing has been stored for it yet. Callers that
         * use !! on it depend on an earlier store.
         */
        val currentStepResult
            get() = currentStep?.let { stepResults[it] }

        /**
         * Null until saveDetectionResult has accepted a frame for the current step.
         * restartCurrentStep clears it again.
         */
        val currentStepFrameData
            get() = currentStep?.let { stepFrameData[it] }
    }

    companion object {
        /**
         * These route strings are passed to navigator.navigate, and the navigator decides what
         * each one does.
         */
        const val NAVIGATE_CANCEL_SNAPPING = "NAVIGATE_CANCEL_SNAPPING"
        const val NAVIGATE_CANCEL_LICENSE_INVALID = "NAVIGATE_CANCEL_LICENSE_INVALID"
        const val NAVIGATE_CLOSE_SNAPPING = "NAVIGATE_CLOSE_SNAPPING"
        const val NAVIGATE_CAMERA_PERMISSION_SETTINGS = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
        const val NAVIGATE_REQUEST_CAMERA_PERMISSION = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
        const val NAVIGATE_PLAY_BEEP = "NAVIGATE_PLAY_BEEP"

        /**
         * Seconds after which disableErrorProcessingWithDelay resets errorProcessing to false,
         * used only for TOAST-mode step errors.
         */
        const val ERROR_PROCESSING_DELAY_IN_SECONDS = 2L
    }

    /**
     * Whether to allow resizing of the resulting image after capturing.
     * The default value is `1.0`, which means no resizing.
     */
    private var imageScale: Float = 1.0f

    /**
     * Defines whether to clean up the captured pages if the user cancels the camera UI.
     * The default value is `true`.
     */
    private var cleanupOnCancel: Boolean = true

    /**
     * Null leaves the DEFAULT state untouched. A value is pushed into the state only when resume
     * creates the state for the first time.
     */
    private var flashConfiguration: Boolean? = null
    private var shutterSoundEnabledConfiguration: Boolean? = null
    /**
     * Must hold at least one step before permission is granted, because the permission handler
     * falls back to workflow.steps.first().
     */
    internal var workflow: Workflow = Workflow()

    /**
     * Passed to both saveCameraFrame and saveTakenPicture, so it caps the size of video frame
     * pages and captured pages alike.
     */
    private var documentImageSizeLimit = PageProcessor.Configuration.createDefault().documentImageSizeLimit

    /**
     * Holds the long-lived view streams and the error timer. pause, cancel, an invalid license and
     * finalization all clear it. Page removals and the picture-save subscription are not added to
     * it, so those run on after a clear.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * Kept apart so each new snap disposes of any pending save and only the latest picture is
     * stored.
     */
    private var saveTakenPictureSubscription: Disposable? = null

    /** @see CheckCameraPermissionUseCase - it is reset upon pause */
    var checkCameraPermissionUseCase: CheckCameraPermissionUseCase? = checkCameraPermissionUseCase

    internal val stepsCache = WorkflowStepsCache()

    /**
     * Carries only validated detections. resume consumes it with onBackpressureLatest and
     * concatMap, so one frame is handled at a time and frames arriving meanwhile collapse to the
     * newest.
     */
    private val frameDataFlow = PublishProcessor.create<DetectedFrameData>()
    /**
     * Fed by saveDetectionResult and turned into NAVIGATE_PLAY_BEEP in resume.
     */
    private val beepFlow = PublishProcessor.create<Signal>()

    internal val logger: Logger = Log2.logger

    /**
     * Has an effect only if called before the first resume, because the value is copied into the
     * state when it is created.
     */
    fun setFlashEnabled(isflashEnabled: Boolean) {
        flashConfiguration = isflashEnabled
    }

    /**
     * Like the flash setting, it is applied only when resume creates the state for the first time.
     */
    fun setShutterSoundEnabled(isEnabled: Boolean) {
        shutterSoundEnabledConfiguration = isEnabled
    }

    /**
     * Read when a camera frame or a snapped picture is saved, so a change affects only later
     * saves.
     */
    fun setImageScale(imageScale: Float) {
        this.imageScale = imageScale
    }

    /**
     * Checked both on cancel and when finalization fails, to decide whether the draft pages get
     * deleted.
     */
    fun setCleanupOnCancel(cleanupOnCancel: Boolean) {
        this.cleanupOnCancel = cleanupOnCancel
    }

    fun setDocumentImageSizeLimit(documentImageSizeLimit: PageProcessor.Configuration.Size2) {
        this.documentImageSizeLimit = documentImageSizeLimit
    }

    /**
     * Announces cameraClosed before it disposes of the streams, then drops the permission use
     * case. The state object itself survives, which lets the next resume keep the current step.
     */
    override fun pause() {
        super.pause()

        state?.cameraClosed?.onNext(signal())

        subscriptions.clear()
        checkCameraPermissionUseCase = null
    }

    /**
     * Binds the listener, creates the state once, wires four subscriptions and then emits
     * cameraOpened. That emission has to come last so the permission chain is already listening.
     */
    override fun resume(view: IWorkflowCameraView) {
        super.resume(view)

        view.setListener(this)

        // The state survives pause, so the DEFAULT state and the flash and sound configuration are
        // applied only on the first resume.
        if (state == null) {
            updateState(IWorkflowCameraView.State.DEFAULT)

            flashConfiguration?.let {
                state!!.flash.onNext(it)
            }
            shutterSoundEnabledConfiguration?.let {
                state!!.shutterSoundEnabled.onNext(it)
            }
        }

        val state = state ?: return
        subscriptions.add(
                state.cameraOpened.flatMap {
                    checkCameraPermissionUseCase?.checkCameraPermission()
                }.subscribe {
                    if (!it) {
                        navigator.navigate(NAVIGATE_REQUEST_CAMERA_PERMISSION)
                    }
                    state.cameraPermissionGranted.onNext(it)
                }
        )
        // Re-emitting the current step after a resume makes the view restart the step it was on
        // instead of jumping back to the first one.
        subscriptions.add(
                state.cameraPermissionGranted.filter { it }.subscribe {
                    // if current step was already set, then keep it, else select the first one
                    val nextStep = stepsCache.currentStep ?: workflow.steps.first()

                    stepsCache.currentStep = nextStep

                    state.currentStep.onNext(stepsCache.currentStep)
                }
        )
        // Frames are recorded in arrival order. A failure in saving or recording restarts the
        // current step and logs the error.
        subscriptions.add(
            frameDataFlow.onBackpressureLatest()
                .concatMap {
                    val step = it.workflowStepResult!!.step
                    when {
                        // Saves the raw frame only for a step that wants a video frame page, has
                        // none stored yet and does not wait for a snap. For example, a barcode
                        // step with wantsVideoFramePage true and wantsCapturedPage false saves its
                        // first accepted frame and then advances.
                        step.wantsVideoFramePage && stepsCache.stepResults[step]?.videoFramePage == null && !step.wantsCapturedPage -> {
                            // this is a good frame
                            saveCameraFrame(it).flatMap { videoFramePage ->
                                saveDetectionResult(step, it, videoFramePage)
                            }
                        }
                        else -> {
                            // For every other case the detection result is recorded without a new
                            // page, and any pages already stored are carried over.
                            saveDetectionResult(step, it)
                        }
                    }
                }
                .subscribeOn(backgroundTaskScheduler)
                .observeOn(uiScheduler)
                .subscribe({}, {
                    restartCurrentStep()
                    logger.logException(it)
                })
        )

        // Beeps are routed through the navigator, and onBackpressureLatest collapses bursts of
        // signals.
        subscriptions.add(
                beepFlow.onBackpressureLatest()
                        .subscribeOn(backgroundTaskScheduler)
                        .observeOn(uiScheduler)
                        .subscribe {
                            navigator.navigate(NAVIGATE_PLAY_BEEP)
                        }
        )

        // Starts the permission check, which in turn selects the step.
        state.cameraOpened.onNext(signal())
    }

    /**
     * The cache mutation sits inside Flowable.create, so it runs only when concatMap subscribes
     * and frames are handled strictly one after another. It stores the frame geometry and beeps on
     * a step's first result. It carries earlier pages into the new result, stores it, attaches a
     * freshly saved frame and advances auto steps. It emits exactly one signal and then completes.
     */
    private fun saveDetectionResult(step: WorkflowStep, it: DetectedFrameData, videoFramePage: Page? = null): Flowable<Signal> {
        return Flowable.create<Signal>({ source ->
            stepsCache.stepFrameData[step] = StepFrameData(it)
            val previousStepResult = stepsCache.stepResults[step]
            if (previousStepResult == null) {
                if (isBeepableStep(step)) {
                    beepFlow.onNext(signal())
                }
            } else {
                // The new result object replaces the old one in the map. Copying the pages keeps
                // them reachable for restartCurrentStep, cancel cleanup and finalization.
                it.workflowStepResult!!.capturedPage = previousStepResult.capturedPage
                it.workflowStepResult!!.videoFramePage = previousStepResult.videoFramePage
            }
            stepsCache.stepResults[step] = it.workflowStepResult!!
            // Applied after the carry-over, so a newly saved frame replaces the copied reference.
            videoFramePage?.let { page ->
                stepsCache.stepResults[step]!!.videoFramePage = page
            }

            // automatically move to next, if it's not an auto snap case
            if (!step.wantsCapturedPage) {
                // Steps that want a captured page advance only after a successful snap, in
                // storePageInDraftRepository.
                goToNextStepOrShowResult()
            }

            source.onNext(signal())
            source.onComplete()
        }, BackpressureStrategy.DROP)
    }

    /**
     * True only for auto-advancing steps of the four listed types. A step that waits for a snap
     * never beeps here.
     */
    private fun isBeepableStep(detectedFrameStep: WorkflowStep): Boolean {
        return !(detectedFrameStep.wantsCapturedPage) && (
                detectedFrameStep is ScanMachineReadableZoneWorkflowStep ||
                detectedFrameStep is ScanPayFormWorkflowStep ||
                detectedFrameStep is ScanDisabilityCertificateWorkflowStep ||
                detectedFrameStep is ScanBarCodeWorkflowStep)

    }

    /**
     * Clears the error flag that storePageInDraftRepository set for an invalid detection.
     */
    override fun onErrorDialogClosed() {
        state?.errorProcessing?.onNext(false)
    }

    /**
     * Toggles the current value. The flash subject must already hold a value, or the !! throws.
     */
    override fun onFlashClicked() {
        state?.let { state ->
            state.flash.onNext(!state.flash.value!!)
        }
    }

    override fun onActivateCameraPermission() {
        navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    /**
     * Deletion runs in the background and is not part of subscriptions, so clearing them right
     * afterwards does not cancel it.
     */
    override fun onCancelClicked() {
        if (cleanupOnCancel) {
            removeCachedPages();
        }

        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
    }

    /**
     * Stops all streams without removing cached pages.
     */
    override fun onLicenseInvalid() {
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_LICENSE_INVALID)
    }

    /**
     * A step that wants a captured page gets detection on the full snapped image, limited by the
     * normalized finder rectangle. Otherwise the result already stored for the current step is
     * reused and must exist.
     */
    private fun detectOrSkip(image: ByteArray, imageOrientation: Int): Single<out WorkflowStepResult> {
        return if (stepsCache.currentStep!!.wantsCapturedPage) {
            workflowDetectionUseCase.detect(stepsCache.currentStep!!, image, imageOrientation, calculateFinderRectF())
        } else {
            Single.just(stepsCache.currentStepResult!!)
        }
    }

    /**
     * For steps that do not want a captured page, the shutter simply advances to the next step or
     * finishes.
     */
    override fun pageSnapped(image: ByteArray, imageOrientation: Int) {
        if (stepsCache.currentStep?.wantsCapturedPage == true) {
            storePageInDraftRepository(image, imageOrientation)
        } else {
            goToNextStepOrShowResult()
        }
    }

    /**
     * Clears a processing flag left from an earlier snap or restart.
     */
    override fun onCameraOpened() {
        state?.pictureProcessing?.onNext(false)
    }

    /**
     * Convert absolute finder rectangle into a rectangle normalized by the frame size
     */
    private fun calculateFinderRectF(): RectF? {

        // Returns null when no frame for the current step has been accepted yet or the frame had
        // no finder rectangle.
        val frameData: StepFrameData = stepsCache.currentStepFrameData ?: return null

        if (frameData.finderRect == null) {
            return null
        }

        var width = frameData.frameWidth
        var height = frameData.frameHeight

        // Orientations 90 and 270 swap the axes. For example, a 1920x1080 frame at 90 becomes 1080
        // wide and 1920 high, and a finder of (108,192,972,1728) maps to (0.1,0.1,0.9,0.9).
        if (frameData.frameOrientation % 180 != 0) {
            // vertical, swap dimensions
            val temp = width
            width = height
            height = temp
        }

        return RectF(
                frameData.finderRect.left / width.toFloat(),
                frameData.finderRect.top / height.toFloat(),
                frameData.finderRect.right / width.toFloat(),
                frameData.finderRect.bottom / height.toFloat()
        )
    }

    /**
     * Drops results for any step other than the current one, such as frames analysed just before
     * the workflow advanced. workflowStepResult must be non-null.
     */
    override fun onNewDetectionResult(detectedFrameData: DetectedFrameData) {
        val stepResult = detectedFrameData.workflowStepResult!!
        val frameStep = stepResult.step
        if (stepsCache.currentStep != null && stepsCache.currentStep!! == frameStep) {
            // good result only
            validateStepResult(detectedFrameData)
        }
    }

    /**
     * Document page steps and other steps that wait for a snap forward only frames with an OK
     * detection, which keeps their frame geometry fresh for the snap. Auto steps instead run the
     * step's validation handler and forward the frame only when it returns null.
     */
    private fun validateStepResult(data: DetectedFrameData) {
        val stepResult = data.workflowStepResult!!
        when (stepResult.step) {
            is ScanDocumentPageWorkflowStep -> {
                if (data.detectionResult == DetectionResult.OK) {
                    frameDataFlow.onNext(data)
                }
            }
            else -> {
                when {
                    stepResult.step.wantsCapturedPage && data.detectionResult == DetectionResult.OK -> {
                        frameDataFlow.onNext(data)
                    }
                    stepResult.step.wantsCapturedPage -> {
                        // do nothing
                    }
                    else -> {
                        (stepResult.step.workflowStepValidation as WorkflowStep.WorkflowStepValidationHandler<WorkflowStepResult>).invoke(stepResult)
                            ?.apply {
                                // A non-null validation result returns from validateStepResult
                                // itself, so the frame never reaches frameDataFlow.
                                return
                            }
                        frameDataFlow.onNext(data)
                    }
                }
            }
        }
    }

    /**
     * Removes all cached pages from the draft repository
     */
    private fun removeCachedPages() {
        // Collects the captured and video frame pages of every cached step, whatever its position,
        // and deletes them without waiting. Failures are only logged.
        val pages: MutableList<Page> = mutableListOf()
        stepsCache.stepResults.forEach { (_, result) ->
            result.capturedPage?.let { p -> pages.add(p) }
            result.videoFramePage?.let { p -> pages.add(p) }
        }

        removeDraftPageUseCase.removeDraftPages(pages)
                .subscribeOn(backgroundTaskScheduler)
                .observeOn(uiScheduler)
                .subscribe({
                }, {
                    logger.logException(it)
                })
    }

    /**
     * Copies the frame fields and the current imageScale at call time. With no rect of interest it
     * uses the whole frame, from 0 to 1 on both axes.
     */
    private fun saveCameraFrame(detectedFrameData: DetectedFrameData) : Flowable<Page> {
        val frame = detectedFrameData.frame
        val frameOrientation = detectedFrameData.frameOrientation
        val frameWidth = detectedFrameData.frameWidth
        val frameHeight = detectedFrameData.frameHeight
        val imageScale = this.imageScale
        val aspectRatios: List<PageAspectRatio> = detectedFrameData.workflowStepResult!!.step.requiredAspectRatios
        val rectOfInterest: RectF? = detectedFrameData.rectOfInterest
        return saveCameraFrameUseCase.saveCameraFrame(
            frame,
            frameWidth,
            frameHeight,
            frameOrientation,
            imageScale,
            aspectRatios,
            rectOfInterest ?: RectF(0f, 0f, 1f, 1f),
            documentImageSizeLimit
        )
    }

    /**
     * Feeds the same subject as the permission check, so a grant here also selects the step.
     */
    override fun cameraPermissionGranted() {
        state?.cameraPermissionGranted?.onNext(true)
    }

    override fun cameraPermissionDenied() {
        state?.cameraPermissionGranted?.onNext(false)
    }

    /**
     * Sets the processing flag and replaces any pending save. It runs detection, stores the result
     * and saves the picture. On success it attaches the captured page and advances, and on failure
     * it reports the error and restarts the step.
     */
    private fun storePageInDraftRepository(image: ByteArray, imageOrientation: Int) {
        state?.let { state ->
            state.pictureProcessing.onNext(true)
            saveTakenPictureSubscription?.dispose()
            saveTakenPictureSubscription = detectOrSkip(image, imageOrientation)
                    .flatMap { result ->
                        val stepResult = stepsCache.currentStepResult
                        if (stepResult != null) {
                            result.capturedPage = stepResult.capturedPage
                            result.videoFramePage = stepResult.videoFramePage
                        }
                        // Stored before the picture is saved, so a failed save lets
                        // restartCurrentStep find and delete this step's pages.
                        stepsCache.stepResults[stepsCache.currentStep!!] = result

                        val aspectRatios: List<PageAspectRatio> = stepsCache.currentStep!!.requiredAspectRatios
                        val rectOfInterest = stepsCache.currentStepFrameData?.rectOfInterest
                                ?: RectF(0f, 0f, 1f, 1f)
                        // Uses the rect of interest from the last accepted frame of this step, or
                        // the whole image if none exists.
                        saveTakenPictureUseCase.saveTakenPicture(image, imageOrientation, imageScale,
                            aspectRatios, rectOfInterest, documentImageSizeLimit)
                    }
                    .subscribeOn(backgroundTaskScheduler)
                    .observeOn(uiScheduler)
                    .subscribe({
                        // Falls back to a BasicWorkflowStepResult if nothing is stored for the
                        // step by the time the save completes.
                        val result = stepsCache.currentStepResult

                        if (result == null) {
                            stepsCache.stepResults[stepsCache.currentStep!!] =
                                    BasicWorkflowStepResult(step = stepsCache.currentStep!!,
                                            capturedPage = it)
                        } else {
                            result.capturedPage = it

                            stepsCache.stepResults[stepsCache.currentStep!!] = result
                        }

                        state.pictureProcessing.onNext(false)

                        goToNextStepOrShowResult()
                    }, {
                        // Only an InvalidDetectionResult raises the error UI. In TOAST mode the
                        // flag clears itself after ERROR_PROCESSING_DELAY_IN_SECONDS, while other
                        // modes wait for onErrorDialogClosed. Any error then restarts the step.
                        when (it) {
                            is WorkflowDetectionUseCase.InvalidDetectionResult -> {
                                state.errorProcessing.onNext(true)

                                if (it.workflowStepError.showMode == WorkflowStepError.ShowMode.TOAST) {
                                    disableErrorProcessingWithDelay()
                                }

                                state.workflowStepError.onNext(it.workflowStepError)
                            }
                        }

                        restartCurrentStep()

                        logger.logException(it)
                    })
        }
    }

    /**
     * Deletes the current step's draft pages in the background, forgets its result and frame
     * geometry, and re-emits the same step so the view starts it over. currentStep must be
     * non-null.
     */
    internal fun restartCurrentStep() {
        state?.pictureProcessing?.onNext(false)

        // remove video frame page, if any
        stepsCache.currentStepResult?.videoFramePage?.let {
            removeDraftPageUseCase.removeDraftPage(it)
                    .subscribeOn(backgroundTaskScheduler)
                    .observeOn(uiScheduler)
                    .subscribe({
                    }, {
                        logger.logException(it)
                    })
        }

        // remove captured page, if any
        stepsCache.currentStepResult?.capturedPage?.let {
            removeDraftPageUseCase.removeDraftPage(it)
                    .subscribeOn(backgroundTaskScheduler)
                    .observeOn(uiScheduler)
                    .subscribe({
                    }, {
                        logger.logException(it)
                    })
        }

        stepsCache.stepResults.remove(stepsCache.currentStep!!)
        stepsCache.stepFrameData.remove(stepsCache.currentStep!!)
        state?.currentStep?.onNext(stepsCache.currentStep)
    }

    internal fun goToNextStepOrShowResult() {
        // For example, with three steps and the current one at index 1 the workflow moves to index
        // 2, while at index 2, which is lastIndex, it finalizes. A step missing from the list
        // gives -1 and moves to index 0.
        val currentStepIndex = workflow.steps.indexOf(stepsCache.currentStep)

        // check if current step is the last by index, then finish workflow
        if (currentStepIndex != workflow.steps.lastIndex) {
            stepsCache.currentStep = workflow.steps[currentStepIndex + 1]

            state?.currentStep?.onNext(stepsCache.currentStep)
        } else {
            finalizePagesAndShowResult()
        }
    }

    /**
     * The timer is added to subscriptions, so a pause or clear before it fires cancels the reset.
     */
    internal fun disableErrorProcessingWithDelay() {
        subscriptions.add(
                Flowable.timer(ERROR_PROCESSING_DELAY_IN_SECONDS, TimeUnit.SECONDS)
                        .subscribe {
                            val state = state ?: return@subscribe
                            state.errorProcessing.onNext(false)
                        }
        )
    }

    /**
     * Finalize all snapped pages and show result
     */
    private fun finalizePagesAndShowResult() {
        // Stops all view streams first, so no frame can change the cache while pages are
        // finalized.
        subscriptions.clear()

        val pages: MutableList<Page> = mutableListOf()
        // Pages are gathered in workflow step order, with each step's captured page before its
        // video frame page.
        workflow.steps
                .mapNotNull { stepsCache.stepResults[it] }
                .forEach { result ->
                    result.capturedPage?.let { p -> pages.add(p) }
                    result.videoFramePage?.let { p -> pages.add(p) }
                }

        finalizePagesUseCase.finalizePages(pages)
                .subscribeOn(backgroundTaskScheduler)
                .observeOn(uiScheduler)
                .subscribe({
                    // Results are rebuilt from the cache in step order, matching the pages that
                    // were finalized.
                    navigator.navigate(
                            FinishWorkflow(
                                    workflow = workflow,
                                    workflowResults = workflow.steps
                                            .mapNotNull { key -> stepsCache.stepResults[key] }
                            )
                    )
                }, {
                    // On failure the error is logged, the pages are optionally deleted, and the
                    // screen exits with the same route a user cancel uses.
                    logger.logException(it)

                    if (cleanupOnCancel) {
                        removeCachedPages();
                    }

                    navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
                })
    }
}

/*
 * Hosts a camera preview that guides the user through one workflow step at a time and captures the
 * page. A state object passed to updateState drives it: permission, close, step and error streams
 * are subscribed at once, while processing and flash streams are subscribed only after the camera
 * opens. Each step change tears down the previous step, then enables the polygon view or finder
 * overlay, frame handling and, when a captured page is wanted, auto-snapping. Frame results become
 * guidance hints and listener callbacks; taken pictures go to the listener. Closing the camera
 * clears every subscription.
 */
package io.gallero.sdk.ui.view.workflow

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.AttrRes
import androidx.appcompat.app.AlertDialog

import app.camera.CameraFacing
import app.camera.CameraOpenListener as CameraOpenCallback
import app.camera.PreviewMode
import app.camera.Result
import app.camera.SimplePictureCallback

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import io.gallero.sdk.R
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.ui.FadeAnimationView
import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.camera.toFinderAspectRatios
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.workflow.camera.WorkflowAutoSnappingController
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Camera view for workflow steps.
 *
 * Shows user guidance hints for the detected document, helps to align it in the frame and takes its picture.
 */
class WorkflowCameraView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), IWorkflowCameraView {

    /**
     * True from the camera-open callback until closeCamera; the delayed post-open setup and flash
     * updates check it so they do nothing once the camera is closed.
     */
    private val cameraOpened = AtomicBoolean(false)

    /**
     * Created in init attached to the camera view and left disabled until a step is applied; it
     * feeds the finder overlay, this view's result handler and, for steps without aspect ratios,
     * the polygon view.
     */
    private val workflowFrameHandler: WorkflowFrameHandler

    /**
     * Attached to the same camera view and frame handler; enabled only by switchToScan for steps
     * that want a captured page, and disabled while processing or after a picture.
     */
    private val autoSnappingController: WorkflowAutoSnappingController

    /**
     * Read by showUserGuidance to show the "don't move" hint instead of the bad aspect ratio hint.
     */
    private var ignoreBadAspectRatio: Boolean = false

    /**
     * Last frame data shown as a hint; an equal result is not shown again until hideHintRunnable
     * clears this after HINT_DELAY_MS.
     */
    private var previousDetectionResult: WorkflowFrameHandler.DetectedFrameData? = null

    /** Hint text for [DetectionResult.ERROR_TOO_DARK]; the themed default is used when empty. */
    var hintTooDark: String = ""

    /** Hint text for [DetectionResult.ERROR_TOO_NOISY]; the themed default is used when empty. */
    var hintTooNoisy: String = ""

    /** Hint text for [DetectionResult.ERROR_NOTHING_DETECTED]; the themed default is used when empty. */
    var hintNothingDetected: String = ""

    /** Hint text for [DetectionResult.OK_BUT_BAD_ASPECT_RATIO]; the themed default is used when empty. */
    var hintBadAspectRatio: String = ""

    /** Hint text for [DetectionResult.OK_BUT_BAD_ANGLES]; the themed default is used when empty. */
    var hintBadAngles: String = ""

    /** Hint text for [DetectionResult.OK_OFF_CENTER]; the themed default is used when empty. */
    var hintOffCenter: String = ""

    /** Hint text for [DetectionResult.OK_BUT_TOO_SMALL]; the themed default is used when empty. */
    var hintTooSmall: String = ""

    /** Hint text for [DetectionResult.OK]; the themed default is used when empty. */
    var hintDontMove: String = ""

    /**
     * A null value is only stored; the frame handler keeps whatever factory it was given before.
     */
    var workflowScannersFactory: WorkflowScannersFactory? = null
        set(value) {
            field = value
            value?.let {
                workflowFrameHandler.setWorkflowScannersFactory(value)
            }
        }

    /**
     * Holds the streams that subscribeViews and the camera-open callback subscribe to; replaced
     * through updateState.
     */
    private var state = IWorkflowCameraView.State.DEFAULT

    // region view state

    /**
     * Update state of the Ui components.
     */
    override fun updateState(newState: IWorkflowCameraView.State) {
        // Subscriptions already made for an earlier state are not removed here; only closeCamera
        // clears them.
        state = newState
        subscribeViews()
    }

    // endregion

    /**
     * Set in order to receive event callbacks.
     */
    override fun setListener(listener: IWorkflowCameraView.Listener) {
        // Until this is called, callbacks go to IWorkflowCameraView.Listener.NULL.
        this.listener = listener
    }

    /**
     * Adds this state's subscriptions to the shared disposable, so after closeCamera clears it,
     * updateState must run again before the state drives the views.
     */
    private fun subscribeViews() {
        // A granted permission starts the camera, whose open callback then finishes setup; the
        // permission view is hidden or shown either way.
        subscriptions.add(
                state.cameraPermissionGranted
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (it) {
                                findViewById<GalleroCameraView>(R.id.galleroCameraView).startCamera()
                            }
                            updateCameraPermissionView(it)
                        }
        )
        subscriptions.add(
                state.cameraClosed
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            closeCamera()
                        }
        )
        // While either processing flag is true the combiner emits a signal, which is skipped. When
        // processing ends it emits the current step again, so the step is re-applied, which
        // re-enables the flash and shutter buttons.
        subscriptions.add(
                io.reactivex.Flowable.combineLatest(
                        state.currentStep,
                        state.pictureProcessing,
                        state.errorProcessing,
                        StepOrSignalCombiner.instance
                )
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { workflowStep ->
                            if (workflowStep is WorkflowStep) {
                                updateWorkflowStep(workflowStep)
                            }
                        }
        )
        subscriptions.add(
                state.workflowStepError
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            showWorkflowStepError(it)
                        }
        )
    }

    /**
     * Shown when permission is missing so the user can request it via enableCameraBtn.
     */
    private fun updateCameraPermissionView(cameraPermissionGranted: Boolean) {
        findViewById<LinearLayout>(R.id.cameraPermissionView).let {
            it.visibility = if (cameraPermissionGranted) View.GONE else View.VISIBLE
        }
    }

    /**
     * Acts only on true; nothing is restored here on false, because the combiner re-applies the
     * current step when error processing ends.
     */
    private fun updateErrorProcessing(errorProcessing: Boolean) {
        if (errorProcessing) {
            findViewById<CheckableFrameLayout>(R.id.flashBtn).isEnabled = false
            findViewById<ShutterButton>(R.id.shutterBtn).isEnabled = false
            workflowFrameHandler.enabled = false
            autoSnappingController.isEnabled = false

            findViewById<WorkflowPolygonView>(R.id.polygonView).visibility = View.GONE

            findViewById<TextView>(R.id.hint).visibility = View.GONE
        }
    }

    /**
     * On true, locks all capture controls, hides overlays and starts the progress animation; on
     * false, restores flash from state, resumes continuous focus, cancels any pending shot and
     * shows the shutter again.
     */
    private fun updatePictureProcessing(pictureProcessing: Boolean) {
        findViewById<ProgressBar>(R.id.progressView).visibility = if (pictureProcessing) View.VISIBLE else View.GONE
        if (pictureProcessing) {
            findViewById<CheckableFrameLayout>(R.id.flashBtn).isEnabled = false
            findViewById<ShutterButton>(R.id.shutterBtn).isEnabled = false
            workflowFrameHandler.enabled = false
            autoSnappingController.isEnabled = false

            findViewById<WorkflowPolygonView>(R.id.polygonView).visibility = View.GONE

            findViewById<ShutterButton>(R.id.shutterBtn).visibility = View.GONE

            findViewById<TextView>(R.id.hint).visibility = View.GONE

            findViewById<GalleroCameraView>(R.id.galleroCameraView).resetFocus()

            findViewById<FadeAnimationView>(R.id.fadeAnimationView).startProgressAnimation()
        } else {
            // Shutter and frame handling are re-enabled by the step re-application that the
            // combiner triggers, not in this branch.
            findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(state.flash.value)
            findViewById<GalleroCameraView>(R.id.galleroCameraView).continuousFocus()
            findViewById<GalleroCameraView>(R.id.galleroCameraView).cancelPendingShoot()

            findViewById<ShutterButton>(R.id.shutterBtn).visibility = View.VISIBLE

            findViewById<FadeAnimationView>(R.id.fadeAnimationView).stopProgressAnimation()
        }
    }

    private fun updateFlashState(flash: Boolean) {
        // Before the camera opens the flash button and torch are left as they are; the post-open
        // setup applies state.flash itself.
        if (cameraOpened.get()) {
            findViewById<CheckableFrameLayout>(R.id.flashBtn).isChecked = flash
            findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(flash)
        }
    }

    /**
     * Invoked by the frame handler for each processed frame and returns false in every branch. A
     * success without a step result notifies no one.
     */
    private val workflowFrameResultHandler = WorkflowFrameHandler.ResultHandler {
        when (it) {
            is Result.Success -> {
                val data = it.value
                val workflowStepResult = data.workflowStepResult ?: return@ResultHandler false
                // Hints appear only for steps that want a captured page and not while a picture is
                // processing.
                if (workflowStepResult.step.wantsCapturedPage && !state.pictureProcessing.value) {
                    // post runs the hint update on the UI thread whatever thread delivered the
                    // result.
                    findViewById<TextView>(R.id.hint).post {
                        showUserGuidance(data)
                    }
                }
                listener.onNewDetectionResult(data)
            }
            is Result.Failure -> {
                // Any failed frame result is reported to the listener as an invalid license.
                listener.onLicenseInvalid()
            }
        }
        false
    }

    private fun closeCamera() {
        // Clearing the flag first makes the pending 300 ms post-open runnable return without
        // configuring the camera.
        cameraOpened.set(false)
        findViewById<GalleroCameraView>(R.id.galleroCameraView).stopCamera()
        // Removes both the updateState subscriptions and those made after the camera opened.
        subscriptions.clear()
    }

    /**
     * Resets the view to a neutral state: buttons usable, frame handling and auto-snapping off,
     * polygon handler removed, overlay ratios cleared and both overlays hidden.
     */
    private fun disablePreviousStep() {
        findViewById<CheckableFrameLayout>(R.id.flashBtn).isEnabled = true
        findViewById<ShutterButton>(R.id.shutterBtn).isEnabled = true
        workflowFrameHandler.enabled = false
        workflowFrameHandler.removeResultHandler(findViewById<WorkflowPolygonView>(R.id.polygonView).workflowResultHandler)
        autoSnappingController.isEnabled = false
        findViewById<WorkflowFinderOverlayView>(R.id.finder_overlay).visibility = View.GONE
        findViewById<WorkflowFinderOverlayView>(R.id.finder_overlay).setRequiredAspectRatios(listOf())
        findViewById<WorkflowPolygonView>(R.id.polygonView).visibility = View.GONE
    }

    private fun switchToScan(step: WorkflowStep) {
        // A step with no required aspect ratios uses the free polygon view; otherwise the finder
        // overlay frames the given ratios and the polygon view stays hidden.
        if (step.requiredAspectRatios.isEmpty()) {
            findViewById<WorkflowPolygonView>(R.id.polygonView).visibility = View.VISIBLE
            workflowFrameHandler.addResultHandler(findViewById<WorkflowPolygonView>(R.id.polygonView).workflowResultHandler)
        } else {
            findViewById<WorkflowFinderOverlayView>(R.id.finder_overlay).setRequiredAspectRatios(step.requiredAspectRatios.toFinderAspectRatios())
            findViewById<WorkflowFinderOverlayView>(R.id.finder_overlay).visibility = View.VISIBLE
        }
        // The step is set before enabling, so the handler never runs with the previous step's
        // settings.
        workflowFrameHandler.workflowStep = step
        workflowFrameHandler.enabled = true

        if (step.wantsCapturedPage) {
            autoSnappingController.isEnabled = true
        }

        // An empty title or message hides its text view rather than showing a blank line.
        findViewById<TextView>(R.id.finder_title).visibility = if (step.title.isEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.finder_title).text = step.title

        findViewById<TextView>(R.id.finder_message).visibility = if (step.message.isEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.finder_message).text = step.message
    }

    /**
     * Order matters: switchToScan only turns things on, relying on disablePreviousStep to have
     * turned off what the last step used.
     */
    private fun updateWorkflowStep(step: WorkflowStep) {
        disablePreviousStep()
        switchToScan(step)
    }

    init {
        // Inflation must come first, since every findViewById below and in the methods needs the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.gallero_sdk_view_workflow_camera, this, true)
        workflowFrameHandler = WorkflowFrameHandler.attach(findViewById<GalleroCameraView>(R.id.galleroCameraView)).apply {
            enabled = false
        }
        // The finder overlay's handler is registered for the view's whole life; it is shown or
        // hidden per step instead of being removed.
        workflowFrameHandler.addResultHandler(findViewById<WorkflowFinderOverlayView>(R.id.finder_overlay).workflowResultHandler)
        workflowFrameHandler.addResultHandler(workflowFrameResultHandler)
        autoSnappingController = WorkflowAutoSnappingController.attach(findViewById<GalleroCameraView>(R.id.galleroCameraView), workflowFrameHandler).apply {
            isEnabled = false
        }
        findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            listener.onCancelClicked()
        }
        findViewById<CheckableFrameLayout>(R.id.flashBtn).setOnClickListener {
            listener.onFlashClicked()
        }
        // The shutter disables itself before capturing so repeated taps cannot start another
        // capture; it is enabled again when a step is applied.
        findViewById<ShutterButton>(R.id.shutterBtn).setOnClickListener {
            findViewById<ShutterButton>(R.id.shutterBtn).isEnabled = false
            findViewById<GalleroCameraView>(R.id.galleroCameraView).takePicture(false)
        }
        findViewById<Button>(R.id.enableCameraBtn).setOnClickListener {
            listener.onActivateCameraPermission()
        }
        // INVISIBLE rather than GONE keeps the button's space in the layout on devices without a
        // flash.
        findViewById<CheckableFrameLayout>(R.id.flashBtn).visibility =
                if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
        initCameraView()
    }

    /**
     * Stops the camera and drops every subscription when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        closeCamera()
    }

    private fun initCameraView() {
        // Default preview mode; setCameraPreviewMode can replace it later.
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setPreviewMode(PreviewMode.FILL_IN)
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setCameraOpenCallback(object : CameraOpenCallback {
            override fun onCameraOpened() {
                cameraOpened.set(true)
                // Setup waits 300 ms after opening and is skipped if closeCamera ran in between.
                // It then applies focus, flash and shutter sound from state, notifies the listener
                // and subscribes to the processing and flash streams.
                findViewById<GalleroCameraView>(R.id.galleroCameraView).postDelayed({
                    if (!cameraOpened.get()) return@postDelayed
                    findViewById<GalleroCameraView>(R.id.galleroCameraView).continuousFocus()
                    findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(state.flash.value)
                    findViewById<GalleroCameraView>(R.id.galleroCameraView).setShutterSound(
                            state.shutterSoundEnabled.value)
                    listener.onCameraOpened()

                    subscriptions.add(
                            state.pictureProcessing
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe { pictureProcessing ->
                                        updatePictureProcessing(pictureProcessing)
                                    }
                    )
                    subscriptions.add(
                            state.errorProcessing
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe { errorProcessing ->
                                        updateErrorProcessing(errorProcessing)
                                    }
                    )
                    subscriptions.add(
                            state.flash
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe { flash ->
                                        updateFlashState(flash)
                                    }
                    )
                }, CAMERA_OPENED_DELAY_MILLIS)
                // After one second the shutter click handler is installed again with the same
                // behavior as in init.
                findViewById<GalleroCameraView>(R.id.galleroCameraView).postDelayed({
                    findViewById<ShutterButton>(R.id.shutterBtn).setOnClickListener {
                        findViewById<ShutterButton>(R.id.shutterBtn).isEnabled = false
                        findViewById<GalleroCameraView>(R.id.galleroCameraView).takePicture(false)
                    }
                }, TAKE_PICTURE_BTN_DELAY_MILLIS)
            }
        })
        // Forwards each taken picture to onPictureTaken.
        findViewById<GalleroCameraView>(R.id.galleroCameraView).addPictureCallback(object : SimplePictureCallback() {
            override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
                this@WorkflowCameraView.onPictureTaken(image, imageOrientation)
            }
        })
    }

    /**
     * Turns the flash off and stops frame handling and auto-snapping so no further shot starts
     * before the listener reports the page.
     */
    private fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
        findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(false)
        workflowFrameHandler.enabled = false
        autoSnappingController.isEnabled = false

        listener.pageSnapped(image, imageOrientation)
    }

    /**
     * Kotlin assigns this after the init block runs; the click lambdas set up there read it only
     * when clicked.
     */
    private var listener = IWorkflowCameraView.Listener.NULL

    /**
     * One disposable for all state subscriptions; cleared as a whole by closeCamera.
     */
    private val subscriptions = CompositeDisposable()

    // region User guidance
    private var hintHandler = Handler()

    /**
     * Resolves a theme attribute to the string resource it points to, with 0 as the default when
     * the attribute holds no resource, and recycles the typed array even if the lookup throws.
     */
    private fun setHintResource(hintTextView: TextView, @AttrRes attrId: Int) {
        val typedArray = context.obtainStyledAttributes(intArrayOf(attrId))
        val resourceId = try {
            typedArray.getResourceId(0, 0)
        } finally {
            typedArray.recycle()
        }
        hintTextView.setText(resourceId)
    }

    /**
     * Picks a custom hint when its text is non-empty, otherwise the themed string; for example OK
     * with hintDontMove empty resolves R.attr.workflowHintDontMove. The hint shows for 5 seconds
     * unless a new, different result replaces it.
     */
    private fun showUserGuidance(detectedFrameData: WorkflowFrameHandler.DetectedFrameData) {
        if (previousDetectionResult == detectedFrameData) {
            return
        }
        // Cancels the pending hide so the new hint gets a full 5 seconds.
        hintHandler.removeCallbacksAndMessages(null)
        var stringResId: Int? = null
        var stringHint = ""
        when (detectedFrameData.detectionResult) {
            DetectionResult.ERROR_TOO_DARK -> {
                if (hintTooDark == "") stringResId = R.attr.workflowHintTooDark else stringHint = hintTooDark
            }
            DetectionResult.ERROR_NOTHING_DETECTED -> {
                if (hintNothingDetected == "") stringResId = R.attr.workflowHintNothingDetected else stringHint = hintNothingDetected
            }
            DetectionResult.ERROR_TOO_NOISY -> {
                if (hintTooNoisy == "") stringResId = R.attr.workflowHintTooNoisy else stringHint = hintTooNoisy
            }
            DetectionResult.OK_OFF_CENTER -> {
                if (hintOffCenter == "") stringResId = R.attr.workflowHintOffCenter else stringHint = hintOffCenter
            }
            // With ignoreBadAspectRatio set, this result shows the "don't move" hint just as OK
            // does.
            DetectionResult.OK_BUT_BAD_ASPECT_RATIO -> {
                if (ignoreBadAspectRatio) {
                    if (hintDontMove == "") stringResId = R.attr.workflowHintDontMove else stringHint = hintDontMove
                } else {
                    // An empty custom hint selects the themed attribute; otherwise the resource id
                    // is null and the custom text is shown.
                    stringResId = if (hintBadAspectRatio == "") R.attr.workflowHintBadAspectRatio else null
                    stringHint = hintBadAspectRatio
                }
            }
            DetectionResult.OK_BUT_TOO_SMALL -> {
                if (hintTooSmall == "") stringResId = R.attr.workflowHintTooSmall else stringHint = hintTooSmall
            }
            DetectionResult.OK -> {
                if (hintDontMove == "") stringResId = R.attr.workflowHintDontMove else stringHint = hintDontMove
            }
            DetectionResult.OK_BUT_BAD_ANGLES -> {
                if (hintBadAngles == "") stringResId = R.attr.workflowHintBadAngles else stringHint = hintBadAngles
            }
            else -> {
                // Results without a hint hide it and leave previousDetectionResult unchanged.
                findViewById<TextView>(R.id.hint).visibility = View.GONE
                return
            }
        }
        with(findViewById<TextView>(R.id.hint)) {
            if (stringResId != null) {
                setHintResource(this, stringResId)
            } else {
                text = stringHint
            }
            visibility = View.VISIBLE
        }

        // hintHandler is bound to the looper of the thread that constructed the view.
        hintHandler.postDelayed(hideHintRunnable, HINT_DELAY_MS)

        previousDetectionResult = detectedFrameData
    }

    /**
     * Clearing previousDetectionResult lets the same detection result show its hint again after
     * the hide.
     */
    private val hideHintRunnable: () -> Unit = {
        findViewById<TextView>(R.id.hint).visibility = View.GONE
        previousDetectionResult = null
    }

    // endregion

    private fun showWorkflowStepError(error: WorkflowStepError) {
        // Errors with any other show mode are ignored.
        when (error.showMode) {
            WorkflowStepError.ShowMode.TOAST -> {
                Toast.makeText(context, error.localizedDescription, Toast.LENGTH_SHORT).show()
            }
            WorkflowStepError.ShowMode.DIALOG -> {
                AlertDialog.Builder(context, R.style.WorkflowErrorDialogTheme).apply {
                    setMessage(error.localizedDescription)
                    // The OK button calls cancel(), so both OK and a back press reach the cancel
                    // listener and report the dialog as closed.
                    setPositiveButton(android.R.string.ok, DialogCancelListener.instance)
                    setOnCancelListener {
                        listener.onErrorDialogClosed()
                    }
                }.create().show()
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Adjust sensitivity of automatic shutter.
     */
    fun setAutosnappingSensitivity(sensitivity: Float) {
        // Forwarded unchanged to the auto-snapping controller.
        autoSnappingController.setSensitivity(sensitivity)
    }

    /**
     * Select which camera module to use.
     */
    override fun setCameraModule(cameraModule: CameraFacing) {
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setCameraModule(cameraModule)
    }

    /**
     * Puts the camera view into portrait or landscape mode.
     * Supported values are:
     * [CameraOrientationMode.PORTRAIT]
     * [CameraOrientationMode.LANDSCAPE]
     */
    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Only PORTRAIT and LANDSCAPE lock the camera; other modes change nothing.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> {
                findViewById<GalleroCameraView>(R.id.galleroCameraView).lockToPortrait(true)
            }
            CameraOrientationMode.LANDSCAPE -> {
                findViewById<GalleroCameraView>(R.id.galleroCameraView).lockToLandscape(true)
            }
            else -> {}
        }
    }

    /**
     * Set the picture preview mode.
     */
    override fun setCameraPreviewMode(cameraPreviewMode: PreviewMode) {
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setPreviewMode(cameraPreviewMode)
    }

    /**
     * If enabled, shows the "don't move" hint instead of the bad aspect ratio hint
     * and lets the auto-snapping controller ignore a bad aspect ratio.
     */
    override fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
        // Kept locally for hint selection and passed to the auto-snapping controller.
        this.ignoreBadAspectRatio = ignoreBadAspectRatio
        autoSnappingController.setIgnoreBadAspectRatio(ignoreBadAspectRatio)
    }


    companion object {

        /**
         * Delay after the camera opens before the shutter click handler is installed again.
         */
        private const val TAKE_PICTURE_BTN_DELAY_MILLIS = 1000L
        /**
         * Delay after the camera opens before focus, flash, sound and stream subscriptions are set
         * up.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
        private const val HINT_DELAY_MS: Long = 5000 // 5 sec.

    }
}

/*
 * Hosts the camera preview of a scanning screen and drives its controls from reactive state passed
 * in through updateState. updateState stores the State and subscribes to the permission, close and
 * page-count streams. Granting permission starts the camera, and once it reports opened, a delayed
 * setup applies flash and sound, notifies the listener and subscribes to the mode, flash,
 * multi-page and startup-message streams. Contour detection feeds both the polygon overlay and the
 * guidance hint, while the auto-snapping controller is switched on only after a delay and only
 * while no picture is processing. All streams are observed on the main thread, and every
 * subscription lives in one composite that closeCamera clears.
 */
package io.gallero.sdk.ui.view.camera

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.transition.Slide
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.camera.CameraFacing
import app.camera.CameraOpenListener
import app.camera.PreviewMode
import app.camera.Result
import app.camera.SimplePictureCallback
import app.detection.DraraRoHandler
import app.detection.ContourDetectorFrameHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.gallero.sdk.LicenseError
import io.gallero.sdk.R
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.ui.FadeAnimationView
import io.gallero.sdk.ui.PolygonView
import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * User actions are forwarded to the current listener, which starts as ICameraView.Listener.NULL,
 * so clicks before setListener reach that default.
 */
class CameraView : FrameLayout, ICameraView {

    // Class
    internal data class CameraMode(
        val autoSnapping: Boolean,
        val pictureProcessing: Boolean,
        val multiPage: Boolean
    )


    // Resources
    var pageText = ""
    /**
     * Format string that receives the snapped page count; when it is empty the save button gets no
     * content description.
     */
    var pageTextContentDescription = ""

    /**
     * Each hint override below replaces the themed default text for one detection result; an empty
     * string makes showUserGuidance fall back to the theme attribute.
     */
    var hintTooDark = ""
    var hintTooNoisy = ""
    var hintNothingDetected = ""
    var hintBadAspectRatio = ""
    var hintBadAngles = ""
    var hintTooSmall = ""
    var hintDontMove = ""

    /**
     * Holds every Rx subscription of the view; closeCamera clears it, which also disposes the
     * streams from subscribeViews, so they react again only after another updateState.
     */
    private val subscribtions = io.reactivex.disposables.CompositeDisposable()
    /**
     * Source of all reactive streams; replaced by updateState, and read directly through
     * flash.value and shutterSoundEnabled.value when the camera opens or processing ends.
     */
    private var state = ICameraView.State.DEFAULT
    private var listener: ICameraView.Listener = ICameraView.Listener.NULL
    /**
     * Set when the camera reports opened and cleared by closeCamera; the delayed open setup and
     * the flash and multi-page updates do nothing while it is false.
     */
    private val cameraOpened = AtomicBoolean(false)
    /**
     * Read only when processing ends: true keeps the shutter button gone instead of sliding it
     * back in.
     */
    private var shutterButtonHidden = false
    /**
     * When true, a bad aspect ratio shows the don't-move hint instead of the bad-aspect-ratio
     * hint; the same flag is also passed to the auto-snapping controller.
     */
    private var ignoreBadAspectRatio = false

    /**
     * The last [DetectionResult] for which a hint was shown
     */
    private var previousDetectionResult: DetectionResult? = null

    /**
     * Runs HINT_DELAY_MS after a hint is shown unless a newer hint cancels it; clearing
     * previousDetectionResult lets the next frame with the same result show the hint again.
     */
    private val hideHintRunnable = Runnable {
        findViewById<TextView>(R.id.hint).visibility = View.GONE
        previousDetectionResult = null
    }

    // Detectors //

    private val contourDetectorFrameHandler: ContourDetectorFrameHandler

    /**
     * Attached to the same camera view and contour detector as contourDetectorFrameHandler; stays
     * disabled until the delayed check in updateAutoSnappingState turns it on.
     */
    private val autoSnappingController: DraraRoHandler

    /**
     * Default [ContourDetectorFrameHandler.DetectionHandler] used for displaying user guidance hints
     */
    private val contourDetectorResultHandler: ContourDetectorFrameHandler.DetectionHandler =
        object : ContourDetectorFrameHandler.DetectionHandler {
            // Success results are posted to the hint view so that showUserGuidance runs on its UI
            // thread; a Failure is only reported to the listener as an invalid license. Returns
            // false in both cases.
            override fun handle(result: Result<ContourDetectorFrameHandler.DetectedFrame, LicenseError>): Boolean {
                if (result is Result.Success) {
                    findViewById<TextView>(R.id.hint).post { showUserGuidance(result.value.detectionResult) }
                } else if (result is Result.Failure) {
                    listener.onLicenseInvalid()
                }
                return false
            }
        }

    /**
     * Gets the default [ContourDetectorFrameHandler.DetectionHandler] used for displaying user guidance hints
     */
    protected fun getContourDetectorResultHandler(): ContourDetectorFrameHandler.DetectionHandler {
        return contourDetectorResultHandler
    }

    // Properties

    /**
     * Sets the accepted angle score of the contour detection
     */
    fun setAcceptedAngleScore(angleScore: Double) {
        // Replaces the default of 75.0 that initCameraView sets during construction.
        contourDetectorFrameHandler.setAcceptedAngleScore(angleScore)
    }

    /**
     * Sets the accepted size score of the contour detection
     */
    fun setAcceptedSizeScore(sizeScore: Double) {
        // Replaces the default of 80.0 that initCameraView sets during construction.
        contourDetectorFrameHandler.setAcceptedSizeScore(sizeScore)
    }

    /** Sets the sensitivity of the auto snapping */
    fun setAutosnappingSensitivity(sensitivity: Float) {
        autoSnappingController.setSensitivity(sensitivity)
    }

    override fun setCameraModule(cameraModule: CameraFacing) {
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setCameraModule(cameraModule)
    }

    override fun setCameraPreviewMode(cameraPreviewMode: PreviewMode) {
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setPreviewMode(cameraPreviewMode)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Only PORTRAIT and LANDSCAPE lock the camera view; any other mode leaves the current lock
        // as it is.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT ->
                findViewById<GalleroCameraView>(R.id.galleroCameraView).lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE ->
                findViewById<GalleroCameraView>(R.id.galleroCameraView).lockToLandscape(true)
            else -> { }
        }
    }

    /**
     * Whether the ShutterButton should stay hidden once picture processing has finished.
     */
    fun setShutterButtonHidden(hidden: Boolean) {
        shutterButtonHidden = hidden
    }

    override fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
        this.ignoreBadAspectRatio = ignoreBadAspectRatio
        autoSnappingController.setIgnoreBadAspectRatio(ignoreBadAspectRatio)
    }

    // Listener
    override fun setListener(listener: ICameraView.Listener) {
        this.listener = listener
    }


    override fun updateState(newState: ICameraView.State) {
        // The state is stored first because subscribeViews and the later open callback both read
        // from it. Each call adds a fresh set of stream subscriptions to the composite.
        this.state = newState
        subscribeViews()
    }


    // Initialisation

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Inflating must come first: every findViewById below and in initCameraView resolves into
        // this layout.
        LayoutInflater.from(context).inflate(R.layout.flashlight_camera_layout, this, true)

        // One contour detector instance is shared by the frame handler and the auto-snapping
        // controller.
        val contourDetector = SdkFacade(context).contourDetector

        contourDetectorFrameHandler = ContourDetectorFrameHandler.attach(
            findViewById<GalleroCameraView>(R.id.galleroCameraView), contourDetector)
        autoSnappingController = DraraRoHandler.attach(
            findViewById<GalleroCameraView>(R.id.galleroCameraView), contourDetector)
        // The polygon overlay receives the state changes of the auto-snapping controller.
        autoSnappingController.stateListener = findViewById<PolygonView>(R.id.polygonView)

        // The buttons change nothing themselves; each click is only forwarded to the listener.
        findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            listener.onCancelClicked()
        }
        findViewById<TextView>(R.id.saveBtn).setOnClickListener {
            listener.onSavePagesClicked()
        }
        findViewById<CheckableFrameLayout>(R.id.draraRoBtn).setOnClickListener {
            listener.onAutoSnappingClicked()
        }
        findViewById<CheckableFrameLayout>(R.id.multiPageBtn).setOnClickListener {
            listener.onMultiPageClicked()
        }
        findViewById<CheckableFrameLayout>(R.id.flashBtn).setOnClickListener {
            listener.onFlashClicked()
        }
        findViewById<Button>(R.id.enableCameraBtn).setOnClickListener {
            listener.onActivateCameraPermission()
        }

        // Hide Flash Button if Flash is not supported
        findViewById<FrameLayout>(R.id.flashBtn).visibility = if (!context.packageManager.hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) {
            // Devices without a camera flash never show the flash button.
            View.GONE
        } else {
            View.VISIBLE
        }

        // Must run after both handlers are attached, since it configures them.
        initCameraView()
    }

    private fun closeCamera() {
        // The flag is cleared before stopping, so a pending delayed open setup returns early
        // instead of touching a stopped camera.
        cameraOpened.set(false)
        findViewById<GalleroCameraView>(R.id.galleroCameraView).stopCamera()
        // Disposes every subscription, including the state streams from subscribeViews.
        subscribtions.clear()
    }

    private fun initCameraView() {

        // fill the view with the camera preview
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setPreviewMode(PreviewMode.FILL_IN)

        // React to the camera being opened:
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setCameraOpenCallback(object : CameraOpenListener {
            override fun onCameraOpened() {

                cameraOpened.set(true)

                // Postponed actions on open camera
                findViewById<GalleroCameraView>(R.id.galleroCameraView).postDelayed({
                    // The camera may have closed during the 300 ms wait; in that case the whole
                    // setup is skipped.
                    if (!cameraOpened.get()) return@postDelayed

                    findViewById<GalleroCameraView>(R.id.galleroCameraView).continuousFocus()
                    // Flash and shutter sound take the current values of their streams; later
                    // flash changes arrive through the subscription below.
                    findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(state.flash.value)
                    findViewById<GalleroCameraView>(R.id.galleroCameraView).setShutterSound(state.shutterSoundEnabled.value)

                    listener.onCameraOpened()

                    // Emits a CameraMode once each of the three flags has emitted, and again
                    // whenever any of them changes; for example, autoSnapping true,
                    // pictureProcessing false and multiPage false yields an idle auto-capture
                    // mode.
                    subscribtions.add(io.reactivex.Flowable.combineLatest(
                        state.autoSnapping,
                        state.pictureProcessing,
                        state.multiPage,
                        CameraModeCombiner
                    )
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<CameraMode> {
                            override fun accept(mode: CameraMode) {
                                updateCameraMode(mode)
                            }
                        }))

                    subscribtions.add(state.flash
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Boolean> {
                            override fun accept(flash: Boolean) {
                                updateFlashState(flash)
                            }
                        }))

                    // Only updates the check mark; multi-page also reaches updateCameraMode
                    // through the combined stream, but it is not used there.
                    subscribtions.add(state.multiPage
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Boolean> {
                            override fun accept(multiPage: Boolean) {
                                updateMultiPageState(multiPage)
                            }
                        }))

                    subscribtions.add(state.showStartupMessage
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Boolean> {
                            override fun accept(show: Boolean) {
                                findViewById<TextView>(R.id.startup_massage).visibility = if (show) View.VISIBLE else View.GONE
                            }
                        }))
                }, CAMERA_OPENED_DELAY_MILLIS)

                // Take picture btn action, set up with a delay
                findViewById<GalleroCameraView>(R.id.galleroCameraView).postDelayed({
                    // The click listener is installed TAKE_PICTURE_BTN_DELAY_MILLIS after opening,
                    // so on the first open, taps during that second do nothing.
                    findViewById<ShutterButton>(R.id.shutterBtn).setOnClickListener {
                        // Disabled at once so that repeated taps cannot request several pictures;
                        // updateCameraMode enables it again on an emission with pictureProcessing
                        // false.
                        findViewById<ShutterButton>(R.id.shutterBtn).isEnabled = false
                        findViewById<GalleroCameraView>(R.id.galleroCameraView).takePicture(false)
                    }
                }, TAKE_PICTURE_BTN_DELAY_MILLIS)
            }
        })

        // setup detector:
        contourDetectorFrameHandler.setEnabled(false)
        // The detector starts disabled and is switched on by updateAutoSnappingState; these
        // default scores can be replaced through the public setters.
        contourDetectorFrameHandler.setAcceptedAngleScore(75.0)
        contourDetectorFrameHandler.setAcceptedSizeScore(80.0)
        // Both the polygon overlay and the hint logic receive detection results from this one
        // frame handler.
        contourDetectorFrameHandler.addHandler(findViewById<PolygonView>(R.id.polygonView).contourDetectorResultHandler)
        contourDetectorFrameHandler.addHandler(contourDetectorResultHandler)
        // Auto-snapping also starts off until a mode with autoSnapping set arrives.
        autoSnappingController.isEnabled = false

        // handle picture callback events:
        findViewById<GalleroCameraView>(R.id.galleroCameraView).addPictureCallback(object : SimplePictureCallback() {
            override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
                this@CameraView.onPictureTaken(image, imageOrientation)
            }
        })
    }


    private fun onPictureTaken(data: ByteArray, imageOrientation: Int) {
        // The flash is turned off after each shot; updateCameraMode restores it from state.flash
        // when processing ends.
        findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(false)
        listener.pageSnapped(data, imageOrientation)
    }


    /**
     * Resolve an attribute resource id from this view's context.
     */
    private fun styledResourceId(attr: Int): Int {
        // Reads the attribute from the current theme; returns 0 when the theme gives no resource
        // for it.
        val typedArray = context.obtainStyledAttributes(intArrayOf(attr))
        try {
            return typedArray.getResourceId(0, 0)
        } finally {
            // Recycling in finally returns the TypedArray even if the lookup throws.
            typedArray.recycle()
        }
    }


    private fun showUserGuidance(detectionResult: DetectionResult) {
        // Repeated frames with the same result leave the hint and its hide timer untouched. For
        // example, a stream of OK results shows the don't-move hint once; it hides 5 s later, and
        // the next OK then shows it again.
        if (previousDetectionResult == detectionResult) {
            // We're still seeing the same state. Nothing to do
            return
        }
        // Cancels any pending hide, so a new hint stays up for a full HINT_DELAY_MS.
        hintHandler.removeCallbacksAndMessages(null)
        val hint = findViewById<TextView>(R.id.hint)
        // Each case uses the override string when one is set, or else the themed default resolved
        // by styledResourceId.
        when (detectionResult) {
            DetectionResult.OK -> if(hintDontMove.isEmpty()) {
                hint.setText(styledResourceId(R.attr.sbs_hint_dont_move))
            } else {
                hint.setText(hintDontMove)
            }
            DetectionResult.OK_BUT_TOO_SMALL -> if(hintTooSmall.isEmpty()) {
                hint.setText(styledResourceId(R.attr.sbs_hint_too_small))
            } else {
                hint.setText(hintTooSmall)
            }
            DetectionResult.OK_BUT_BAD_ANGLES -> if(hintBadAngles.isEmpty()) {
                hint.setText(styledResourceId(R.attr.sbs_hint_bad_angle))
            } else {
                hint.setText(hintBadAngles)
            }
            DetectionResult.OK_BUT_BAD_ASPECT_RATIO -> {
                // With ignoreBadAspectRatio set, a bad-aspect-ratio result is treated like OK and
                // shows the don't-move hint.
                if (ignoreBadAspectRatio) {
                    if(hintDontMove.isEmpty()) {
                        hint.setText(styledResourceId(R.attr.sbs_hint_dont_move))
                    } else {
                        hint.setText(hintDontMove)
                    }
                } else {
                    if(hintBadAspectRatio.isEmpty()) {
                        hint.setText(styledResourceId(R.attr.sbs_hint_bad_aspect_ratio))
                    } else {
                        hint.setText(hintBadAspectRatio)
                    }
                }
            }
            DetectionResult.ERROR_NOTHING_DETECTED -> if(hintNothingDetected.isEmpty()) {
                hint.setText(styledResourceId(R.attr.sbs_hint_nothing_detected))
            } else {
                hint.setText(hintNothingDetected)
            }
            DetectionResult.ERROR_TOO_NOISY -> if(hintTooNoisy.isEmpty()) {
                hint.setText(styledResourceId(R.attr.sbs_hint_too_noisy))
            } else {
                hint.setText(hintTooNoisy)
            }
            DetectionResult.ERROR_TOO_DARK -> if(hintTooDark.isEmpty()) {
                hint.setText(styledResourceId(R.attr.sbs_hint_too_dark))
            } else {
                hint.setText(hintTooDark)
            }
            else -> {
                // Any other result hides the hint at once. The pending hide was already cancelled
                // above, and previousDetectionResult is left unchanged.
                hint.visibility = View.GONE
                return
            }
        }
        hint.visibility = View.VISIBLE
        // The hint is announced so that screen-reader users get the same guidance.
        hint.announceForAccessibility(hint.text)
        hintHandler.postDelayed(hideHintRunnable, HINT_DELAY_MS)
        previousDetectionResult = detectionResult
    }


    private fun subscribeViews() {

        // Granting permission starts the camera, and its open callback then runs the delayed setup
        // from initCameraView. The permission overlay is updated in either case.
        subscribtions.add(state.cameraPermissionGranted
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean) {
                    if (granted) {
                        findViewById<GalleroCameraView>(R.id.galleroCameraView).startCamera()
                    }
                    updateCameraPermissionView(granted)
                }
            }))

        // Any Signal on this stream closes the camera, whatever its content.
        subscribtions.add(state.cameraClosed
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Signal> {
                override fun accept(s: Signal) {
                    closeCamera()
                }
            }))

        subscribtions.add(state.snappedPagesCount
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Int> {
                override fun accept(snappedPagesCount: Int) {
                    updateSaveBtn(snappedPagesCount)
                }
            }))
    }

    /**
     * Switches between auto and manual capture. The overlay, the detector and the shutter style
     * follow the flag at once, but the controller itself is enabled only after the delay below.
     */
    private fun updateAutoSnappingState(autoSnappingEnabled: Boolean) {
        findViewById<CheckableFrameLayout>(R.id.draraRoBtn).setChecked(autoSnappingEnabled)
        findViewById<PolygonView>(R.id.polygonView).visibility = if (autoSnappingEnabled) View.VISIBLE else View.GONE
        contourDetectorFrameHandler.setEnabled(autoSnappingEnabled)
        if (autoSnappingEnabled) {
            findViewById<ShutterButton>(R.id.shutterBtn).showAutoButton()

            // Start the autosnapping with a delay of one second:
            subscribtions.add(io.reactivex.Completable.complete()
                .delay(1, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.functions.Action {
                    override fun run() {
                        // The button is read again instead of the flag: if auto-snapping was
                        // switched off, or processing disabled the button within that second, the
                        // controller stays off.
                        autoSnappingController.isEnabled = findViewById<CheckableFrameLayout>(R.id.draraRoBtn).isChecked &&
                            findViewById<CheckableFrameLayout>(R.id.draraRoBtn).isEnabled
                    }
                }))
        } else {
            findViewById<TextView>(R.id.hint).visibility = View.GONE
            findViewById<ShutterButton>(R.id.shutterBtn).showManualButton()
            autoSnappingController.isEnabled = false
        }
    }

    private fun updateCameraMode(mode: CameraMode) {
        // pictureProcessing drives both branches: true locks every control and shows progress,
        // while false restores the live preview.
        findViewById<ProgressBar>(R.id.progressView).visibility = if (mode.pictureProcessing) View.VISIBLE else View.GONE
        findViewById<FrameLayout>(R.id.flashBtn).isEnabled = !mode.pictureProcessing
        findViewById<FrameLayout>(R.id.draraRoBtn).isEnabled = !mode.pictureProcessing
        findViewById<FrameLayout>(R.id.multiPageBtn).isEnabled = !mode.pictureProcessing
        findViewById<FrameLayout>(R.id.shutterBtn).isEnabled = !mode.pictureProcessing
        findViewById<TextView>(R.id.saveBtn).isEnabled = !mode.pictureProcessing

        if (mode.pictureProcessing) {

            // Disable during picture processing
            contourDetectorFrameHandler.setEnabled(false)
            // Detection and auto-snapping stop so that no new shot is triggered while a picture is
            // being processed.
            autoSnappingController.isEnabled = false

            findViewById<GalleroCameraView>(R.id.galleroCameraView).resetFocus()

            // Start animation
            findViewById<FadeAnimationView>(R.id.cameraOverlayView).startProgressAnimation()
            findViewById<PolygonView>(R.id.polygonView).visibility = View.GONE
            findViewById<TextView>(R.id.hint).visibility = View.GONE

            // The slide transition animates the shutter button out of the bottom bar.
            TransitionManager.beginDelayedTransition(findViewById<RelativeLayout>(R.id.bottomBar), Slide())
            findViewById<FrameLayout>(R.id.shutterBtn).visibility = View.GONE
        } else {
            // Stop animation
            findViewById<FadeAnimationView>(R.id.cameraOverlayView).stopProgressAnimation()

            // Restores the detector, overlay and shutter style from the current autoSnapping flag;
            // the controller itself comes back only after its one-second delay.
            updateAutoSnappingState(mode.autoSnapping)

            findViewById<Toolbar>(R.id.cameraTopToolbar).visibility = View.VISIBLE

            // Switch back to camera preview
            findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(state.flash.value)
            findViewById<GalleroCameraView>(R.id.galleroCameraView).continuousFocus()
            findViewById<GalleroCameraView>(R.id.galleroCameraView).cancelPendingShoot()

            // After setShutterButtonHidden(true), the button stays gone once processing ends.
            if (!shutterButtonHidden) {
                TransitionManager.beginDelayedTransition(findViewById<RelativeLayout>(R.id.bottomBar), Slide())
                findViewById<FrameLayout>(R.id.shutterBtn).visibility = View.VISIBLE
            }
        }
    }

    private fun updateCameraPermissionView(granted: Boolean) {
        findViewById<LinearLayout>(R.id.cameraPermissionView).visibility = if (granted) View.GONE else View.VISIBLE
    }

    private fun updateFlashState(enabled: Boolean) {
        // Ignored until the camera has opened; the delayed open setup applies the flash separately
        // from state.flash.value.
        if (cameraOpened.get()) {
            findViewById<CheckableFrameLayout>(R.id.flashBtn).setChecked(enabled)
            findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(enabled)
        }
    }

    private fun updateMultiPageState(enabled: Boolean) {
        if (cameraOpened.get()) {
            findViewById<CheckableFrameLayout>(R.id.multiPageBtn).setChecked(enabled)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateSaveBtn(count: Int) {
        // An empty pageText falls back to the plural resource; otherwise it is used as a format
        // string, so %d pages with count 3 gives 3 pages.
        findViewById<TextView>(R.id.saveBtn).text =
            if (pageText == "") resources.getQuantityString(
                R.plurals.pageAmountBadgeNumber,
                count,
                count
            ) else String.format(pageText, count)

        if (pageTextContentDescription.isEmpty()) {
            findViewById<TextView>(R.id.saveBtn).contentDescription = null
        } else {
            findViewById<TextView>(R.id.saveBtn).contentDescription =
                String.format(pageTextContentDescription, count)
        }

        // With no pages yet, meaning a count of 0 or below, the save button is hidden entirely.
        findViewById<TextView>(R.id.saveBtn).visibility = if (count <= 0) View.GONE else View.VISIBLE
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching closes the camera and drops all subscriptions; after reattaching, the streams
        // drive the view again only after another updateState.
        closeCamera()
    }

    companion object {
        /**
         * The delay time in milliseconds after the camera has opened until the postponed setup runs
         */
        private val CAMERA_OPENED_DELAY_MILLIS = TimeUnit.MILLISECONDS.toMillis(300)
        /**
         * The total delay time in milliseconds until take picture button is enabled
         */
        private val TAKE_PICTURE_BTN_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(1)
        /**
         * The total delay time in milliseconds until guidance hint disappears
         */
        private val HINT_DELAY_MS = TimeUnit.SECONDS.toMillis(5)
    }


    /**
     * Created on the looper of the constructing thread and used only to schedule and cancel
     * hideHintRunnable. Its initializer runs before the constructor body, so it exists before any
     * hint can be shown.
     */
    private val hintHandler = Handler()

}

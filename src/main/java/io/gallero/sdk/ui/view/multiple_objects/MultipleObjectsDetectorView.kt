/*
 * Runs a camera screen that finds several objects in the live preview, shows their outlines and
 * sends taps and captured pictures to a listener. The camera starts after updateState supplies a
 * State whose permission stream reports true. When the camera reports it has opened, a delayed
 * step attaches a MultipleObjectsFrameHandler. That handler feeds detection results to the polygon
 * overlay and to this view, and the same step subscribes to the processing, flash and batch
 * streams. The cameraOpened flag and the subscriptions container are shared between these steps
 * and closeCamera. setMultipleObjectsDetector must be called before the camera opens, because the
 * delayed step reads the detector with `!!`.
 */
package io.gallero.sdk.ui.view.multiple_objects

import android.content.Context
import android.content.pm.PackageManager
import android.transition.Slide
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.camera.CameraFacing
import app.camera.CameraOpenListener
import app.camera.PreviewMode
import app.camera.SimplePictureCallback
import app.detection.multipleobjects.MultipleObjectsFrameHandler
import io.reactivex.functions.BiFunction
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.ui.FadeAnimationView
import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.multipleobjects.MultiplePolygonsView
import io.gallero.sdk.ui.multipleobjects.R
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

class MultipleObjectsDetectorView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    IMultipleObjectsDetectorView, MultipleObjectsFrameHandler.MultipleObjectsResultHandler {

    /**
     * Set to true in onCameraOpened and to false in closeCamera. The delayed setup and the flash
     * and batch updates check it, so they do nothing while the camera is closed.
     */
    private val cameraOpened = AtomicBoolean(false)
    /**
     * Holds every stream subscription made by this view. closeCamera calls clear() rather than
     * dispose(), so the container can take new subscriptions when the camera opens again.
     */
    private val subscriptions = io.reactivex.disposables.CompositeDisposable()

    /**
     * Read from resources once in init. updateSaveBtn uses it whenever saveButtonCaptionFormat is
     * null or empty.
     */
    private val defaultSaveButtonCaptionFormat: String

    private var multipleObjectsFrameHandler: MultipleObjectsFrameHandler? = null
    /**
     * Replaced by updateState. Its flash, batch and shutter-sound values are read directly when
     * the camera opens and when processing ends.
     */
    private var state = IMultipleObjectsDetectorView.State.DEFAULT
    /**
     * Starts as the NULL listener, so button taps made before setListener reach that object
     * instead of needing null checks.
     */
    private var listener: IMultipleObjectsDetectorView.Listener = IMultipleObjectsDetectorView.NULL

    private var multipleObjectsDetector: MultipleObjectsDetector? = null
    /**
     * Stays null until setSaveButtonFormat is called. A null or empty value falls back to the
     * default format.
     */
    private var saveButtonCaptionFormat: String? = null

    init {
        // The layout is attached to this view, which is why every findViewById call below and
        // later finds the child views.
        LayoutInflater.from(context).inflate(R.layout.gallero_sdk_multiple_objects_detector_view, this, true)

        defaultSaveButtonCaptionFormat =
                resources.getString(R.string.multiple_object_detector_snapped_pages_count_format)

        findViewById<TextView>(R.id.cancelButton).setOnClickListener {
            listener.onCancelClicked()
        }

        findViewById<TextView>(R.id.saveButton).setOnClickListener {
            listener.onSaveClicked()
        }

        findViewById<CheckableFrameLayout>(R.id.batchButton).setOnClickListener {
            listener.onBatchModeClicked()
        }

        findViewById<CheckableFrameLayout>(R.id.flashButton).setOnClickListener {
            listener.onFlashClicked()
        }

        findViewById<Button>(R.id.enableCameraBtn).setOnClickListener {
            listener.onActivateCameraPermission()
        }

        // Captured bytes and their orientation are routed to onPictureTaken.
        findViewById<GalleroCameraView>(R.id.cameraView).addPictureCallback(object : SimplePictureCallback() {
            override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
                this@MultipleObjectsDetectorView.onPictureTaken(image, imageOrientation)
            }
        })

        // FILL_IN is only the starting mode; setCameraPreviewMode can replace it later.
        findViewById<GalleroCameraView>(R.id.cameraView).setPreviewMode(PreviewMode.FILL_IN)

        findViewById<GalleroCameraView>(R.id.cameraView).setCameraOpenCallback(object : CameraOpenListener {
            override fun onCameraOpened() {
                this@MultipleObjectsDetectorView.onCameraOpened()
            }
        })

        // The flash button is hidden on devices that do not report the camera-flash system
        // feature.
        findViewById<FrameLayout>(R.id.flashButton).visibility =
                if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
    }

    /**
     * A licence failure of the live detection ends the screen through the listener.
     */
    override fun handle(result: app.camera.Result<MultipleObjectsFrameHandler.FrameDetectionResult, io.gallero.sdk.LicenseError>): Boolean {
        // Returns false for both success and failure; only a failure has an effect.
        if (result is app.camera.Result.Failure) listener.onLicenseInvalid()
        return false
    }

    /**
     * The camera is stopped and the subscriptions are cleared before the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        closeCamera()
        super.onDetachedFromWindow()
    }

    private fun closeCamera() {
        // The flag is cleared first so that a pending delayed setup block sees it and exits.
        // Clearing the subscriptions also drops the ones made in updateState, so permission, close
        // and count updates stop until updateState is called again.
        cameraOpened.set(false)
        findViewById<GalleroCameraView>(R.id.cameraView).stopCamera()
        subscriptions.clear()
    }

    /**
     * Posts two delayed tasks. After 300 ms, if the camera is still open, detection is attached
     * and the streams are subscribed. After 1000 ms, the shutter click is wired up; that task runs
     * even if the camera closed in the meantime.
     */
    private fun onCameraOpened() {
        cameraOpened.set(true)

        findViewById<GalleroCameraView>(R.id.cameraView).postDelayed({
            // The camera may have been closed during the 300 ms wait.
            if (!cameraOpened.get()) return@postDelayed
            multipleObjectsFrameHandler =
                    MultipleObjectsFrameHandler.attach(findViewById(R.id.cameraView), multipleObjectsDetector!!).apply {
                        // The overlay draws the detected outlines, and this view receives the same
                        // results so it can react to licence failures.
                        addResultHandler(findViewById<MultiplePolygonsView>(R.id.polygonView).multipleObjectDetectorHandler)
                        addResultHandler(this@MultipleObjectsDetectorView)
                    }

            findViewById<GalleroCameraView>(R.id.cameraView).continuousFocus()
            findViewById<GalleroCameraView>(R.id.cameraView).useFlash(state.flash.value)
            findViewById<GalleroCameraView>(R.id.cameraView).setShutterSound(state.shutterSoundEnabled.value)

            // combineLatest emits nothing until both pictureProcessing and batch have emitted.
            // After that it emits on every change to either one.
            subscriptions.add(
                Flowable.combineLatest(state.pictureProcessing, state.batch, CameraPictureProcessingState.creator)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        pictureProcessingUpdate(it)
                    }
            )

            subscriptions.add(
                state.flash.subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        updateFlashState(it)
                    }
            )
            subscriptions.add(
                state.batch.subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        updateBatchState(it)
                    }
            )

            // The listener is told the camera is open only after the handler and the subscriptions
            // are in place.
            listener.onCameraOpened()
        }, CAMERA_OPENED_DELAY_MILLIS)

        findViewById<GalleroCameraView>(R.id.cameraView).postDelayed({
            findViewById<ShutterButton>(R.id.shutterButton).setOnClickListener {
                // The button disables itself before the shot so a second tap cannot request
                // another picture. pictureProcessingUpdate enables it again when processing ends.
                findViewById<FrameLayout>(R.id.shutterButton).isEnabled = false
                findViewById<GalleroCameraView>(R.id.cameraView).takePicture(false)
            }
        }, TAKE_PICTURE_BTN_DELAY_MILLIS)
    }

    /**
     * Switches the controls between the processing and ready layouts. The isBatch field of the
     * argument is not read here.
     */
    internal fun pictureProcessingUpdate(state: CameraPictureProcessingState) {
        val pictureProcessing = state.pictureProcessing
        val enabled = !state.pictureProcessing

        findViewById<ProgressBar>(R.id.progressView).visibility = if (pictureProcessing) View.VISIBLE else View.GONE
        if (pictureProcessing) {
            findViewById<FadeAnimationView>(R.id.fade_animation_view).startProgressAnimation()
        } else {
            findViewById<FadeAnimationView>(R.id.fade_animation_view).stopProgressAnimation()
        }
        findViewById<FrameLayout>(R.id.flashButton).isEnabled = enabled
        findViewById<FrameLayout>(R.id.batchButton).isEnabled = enabled
        findViewById<FrameLayout>(R.id.shutterButton).isEnabled = enabled
        findViewById<TextView>(R.id.saveButton).isEnabled = enabled

        findViewById<MultiplePolygonsView>(R.id.polygonView).visibility = if (pictureProcessing) View.GONE else View.VISIBLE

        // The transition starts before the shutter visibility changes, so that change slides
        // instead of jumping.
        TransitionManager.beginDelayedTransition(
            findViewById<ConstraintLayout>(R.id.multipleObjectsDetectorRootView),
            Slide()
        )

        findViewById<FrameLayout>(R.id.shutterButton).visibility =
            if (pictureProcessing) View.GONE else View.VISIBLE

        // Pauses frame detection while a picture is processed. The handler is null before the
        // camera setup runs, and then the call is skipped.
        multipleObjectsFrameHandler?.enabled = enabled

        // Once processing ends, the flash is restored from the current state, because
        // onPictureTaken switched it off. Focus is then resumed and any pending shot is cancelled.
        if (enabled) {
            findViewById<GalleroCameraView>(R.id.cameraView).useFlash(this.state.flash.value)
            findViewById<GalleroCameraView>(R.id.cameraView).continuousFocus()
            findViewById<GalleroCameraView>(R.id.cameraView).cancelPendingShoot()
        } else {
            findViewById<GalleroCameraView>(R.id.cameraView).resetFocus()
        }
    }

    fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
        // The flash is turned off before the image goes to the listener.
        findViewById<GalleroCameraView>(R.id.cameraView).useFlash(false)

        listener.imageSnapped(image, imageOrientation)
    }

    override fun setCameraModule(cameraModule: CameraFacing) {
        findViewById<GalleroCameraView>(R.id.cameraView).setCameraModule(cameraModule)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Only PORTRAIT and LANDSCAPE lock the camera; any other mode leaves the orientation
        // unchanged.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> findViewById<GalleroCameraView>(R.id.cameraView).lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> findViewById<GalleroCameraView>(R.id.cameraView).lockToLandscape(true)
            else -> { /* do nothing */ }
        }
    }

    override fun setCameraPreviewMode(cameraPreviewMode: PreviewMode) {
        findViewById<GalleroCameraView>(R.id.cameraView).setPreviewMode(cameraPreviewMode)
    }

    override fun setListener(listener: IMultipleObjectsDetectorView.Listener) {
        this.listener = listener
    }

    fun setMultipleObjectsDetector(detector: MultipleObjectsDetector) {
        this.multipleObjectsDetector = detector
    }

    override fun setMultipleObjectsDetectorParams(params: MultipleObjectsDetector.Params) {
        // If no detector has been set yet, the parameters are dropped and are not kept for later.
        this.multipleObjectsDetector?.setParams(params)
    }

    override fun setSaveButtonFormat(format: String) {
        this.saveButtonCaptionFormat = format
    }

    /**
     * Wires the new state's streams. A permission value of true starts the camera and hides the
     * permission panel, while false shows the panel. Any cameraClosed emission closes the camera,
     * and each snapped count refreshes the save button.
     */
    override fun updateState(newState: IMultipleObjectsDetectorView.State) {
        this.state = newState

        subscriptions.add(
            newState.cameraPermissionGranted
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { permissionGranted ->
                    if (permissionGranted) {
                        findViewById<GalleroCameraView>(R.id.cameraView).startCamera()
                    }
                    findViewById<LinearLayout>(R.id.cameraPermissionView).visibility =
                        if (permissionGranted) View.GONE else View.VISIBLE
                }
        )

        subscriptions.add(
            this.state.cameraClosed.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    closeCamera()
                }
        )

        subscriptions.add(
            this.state.snappedObjectsCount.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateSaveBtn(it)
                }
        )
    }

    internal fun updateBatchState(isBatch: Boolean) {
        // Ignored while the camera is closed. The onCameraOpened subscription delivers the current
        // value once the camera is open.
        if (cameraOpened.get()) {
            findViewById<CheckableFrameLayout>(R.id.batchButton).setChecked(isBatch)
        }
    }

    internal fun updateFlashState(isFlashOn: Boolean) {
        // Besides checking the button, this also switches the camera flash, but only while the
        // camera is open.
        if (cameraOpened.get()) {
            findViewById<CheckableFrameLayout>(R.id.flashButton).setChecked(isFlashOn)
            findViewById<GalleroCameraView>(R.id.cameraView).useFlash(isFlashOn)
        }
    }

    private fun updateSaveBtn(snappedCount: Int) {
        // The button shows only in batch mode with at least one snapped object. For example, with
        // a format such as "Save (%d)" and a count of 3, the caption becomes "Save (3)". A count
        // of 0 hides the button and leaves its text unchanged.
        val showSave = state.batch.value && snappedCount > 0
        findViewById<TextView>(R.id.saveButton).apply {
            if (showSave) {
                val templateCaption = if (saveButtonCaptionFormat.isNullOrEmpty()) {
                    defaultSaveButtonCaptionFormat
                } else {
                    saveButtonCaptionFormat
                }

                findViewById<TextView>(R.id.saveButton).apply {
                    // The template cannot be null at this point, because isNullOrEmpty returned
                    // false. The `!!` is needed because a mutable property cannot be smart-cast.
                    String.format(templateCaption!!, snappedCount).let {
                        text = it
                    }
                }
            }
            visibility = if (showSave) View.VISIBLE else View.GONE
        }
    }

    /**
     * Pairs the two flags so that combineLatest can deliver them together to
     * pictureProcessingUpdate.
     */
    internal data class CameraPictureProcessingState(val pictureProcessing: Boolean, val isBatch: Boolean) {

        /**
         * The RxJava BiFunction that combineLatest uses to build each pair. It is exposed through
         * creator.
         */
        private object CameraPictureProcessingStateFactory :
            BiFunction<Boolean, Boolean, CameraPictureProcessingState> {
            override fun apply(pictureProcessing: Boolean, isBatch: Boolean) =
                CameraPictureProcessingState(pictureProcessing, isBatch)
        }

        companion object {
            val creator: BiFunction<Boolean, Boolean, CameraPictureProcessingState> = CameraPictureProcessingStateFactory
        }
    }

    private companion object {
        /**
         * After the camera opens, detection waits 300 ms and the shutter waits 1000 ms before they
         * become active.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
        private const val TAKE_PICTURE_BTN_DELAY_MILLIS = 1000L
    }
}

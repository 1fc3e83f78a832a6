/*
 * Runs a generic text recognizer on the live camera preview and draws its word boxes over a
 * zoomable finder. The constructor inflates the layout, wires the buttons to the listener, applies
 * finder defaults and registers a camera-open callback. updateState subscribes to the state
 * streams, which start or close the camera and reconfigure the recognizer and finder for each
 * step. About 300 ms after the camera opens, a GenericTextFrameHandler is built; its results reach
 * handle, pass through the shake pause check, go to the listener and are posted to the word box
 * preview. updateState must run before the camera opens, because the delayed setup reads
 * state.flash.
 */
package io.gallero.sdk.ui.view.generictext

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.camera.CameraFacing
import app.camera.CameraOpenListener
import app.camera.FrameHandler
import app.camera.PreviewMode
import app.camera.Result
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.gallero.sdk.LicenseError
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.generictext.ui.WordboxPreviewView
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.camera.ZoomFinderOverlayView
import io.gallero.sdk.ui.generictext.R
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.interactor.ShakePauseController
import java.util.concurrent.atomic.AtomicBoolean
import app.ocr3.GenericTextFrameHandler
import app.ocr3.GenericTextRecognitionResult
import app.ocr3.GenericTextRecognizer
import app.ocr3.TextScanMode
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Registers itself as the result handler of the frame handler it creates, so recognition results
 * come back through handle.
 */
class TextDataScannerView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    ITextDataScannerView, GenericTextFrameHandler.ResultHandler {

    /**
     * If this is still null when the camera opens, no frame handler is created. Step settings are
     * then skipped too, including the guidance text and finder changes.
     */
    private var genericTextRecognizer: GenericTextRecognizer? = null

    /**
     * Assigned only in the delayed open callback, and only when a recognizer exists. handle uses
     * it, and handle is only reached through that same handler.
     */
    private lateinit var frameHandler: GenericTextFrameHandler
    /**
     * Set in updateState. The delayed open callback reads state.flash, so an open before any
     * updateState call would hit an uninitialized lateinit.
     */
    private lateinit var state: ITextDataScannerView.State
    /**
     * Starts as Listener.NULL, so button clicks before setListener never reach an unset field.
     */
    private var listener: ITextDataScannerView.Listener = ITextDataScannerView.Listener.NULL
    /**
     * True from onCameraOpened until closeCamera. The delayed setup and updateFlashState both
     * check it so they leave a stopped camera alone.
     */
    private val cameraOpened = AtomicBoolean(false)
    /**
     * Holds the flash, permission, close and step subscriptions. closeCamera clears them all, so
     * the step and permission subscriptions return only after another updateState call.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * Gates results in handle. It is resumed and paused as the view attaches to and detaches from
     * the window.
     */
    private val pauseController = ShakePauseController(context)

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.gallero_sdk_generic_text_camera_view, this, true)

        findViewById<TextView>(R.id.cancelBtn).setOnClickListener { listener.onCancelClicked() }
        findViewById<CheckableFrameLayout>(R.id.flashBtn).setOnClickListener { listener.onFlashClicked() }
        findViewById<Button>(R.id.enableCameraBtn).setOnClickListener { listener.onActivateCameraPermission() }
        // These defaults apply until the first step arrives: zoom 1.4, a 40 dp finder height and a
        // 4:1 aspect ratio.
        findViewById<ZoomFinderOverlayView>(R.id.finder_overlay).apply {
            zoomLevel = DEFAULT_ZOOM_LEVEL
            // The dp value becomes pixels and is truncated. For example, 40 dp at density 2.0
            // gives 80 px.
            setFixedFinderHeight(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    DEFAULT_FINDER_HEIGHT,
                    resources.displayMetrics
                ).toInt()
            )
            setRequiredAspectRatios(listOf(DEFAULT_ASPECT_RATIO))
        }

        // INVISIBLE rather than GONE, so the missing flash button keeps its space in the layout.
        findViewById<CheckableFrameLayout>(R.id.flashBtn).visibility =
            if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                INVISIBLE
            } else {
                VISIBLE
            }
        initCameraView()
    }

    override fun setCameraModule(cameraModule: CameraFacing) {
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setCameraModule(cameraModule)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Any other mode leaves the current orientation lock as it is.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT ->
                findViewById<GalleroCameraView>(R.id.galleroCameraView).lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE ->
                findViewById<GalleroCameraView>(R.id.galleroCameraView).lockToLandscape(true)
            else -> {
            }
        }
    }

    fun setGenericTextRecognizer(recognizer: GenericTextRecognizer) {
        this.genericTextRecognizer = recognizer
    }

    private fun closeCamera() {
        // The flag is cleared before the camera stops, so a pending delayed setup or a flash
        // update sees the camera as closed.
        cameraOpened.set(false)
        findViewById<GalleroCameraView>(R.id.galleroCameraView).stopCamera()
        subscriptions.clear()
    }

    private fun initCameraView() {
        findViewById<GalleroCameraView>(R.id.galleroCameraView).apply {
            setPreviewMode(PreviewMode.FILL_IN)
            setCameraOpenCallback(object : CameraOpenListener {
                override fun onCameraOpened() {
                    cameraOpened.set(true)
                    // Setup waits CAMERA_OPENED_DELAY_MILLIS. If closeCamera ran in the meantime,
                    // the flag check aborts it.
                    postDelayed({
                        if (!cameraOpened.get()) return@postDelayed
                        genericTextRecognizer?.let {
                            // Each camera open builds a new handler and replaces the earlier
                            // reference.
                            frameHandler = GenericTextFrameHandler.create(
                                findViewById(R.id.galleroCameraView), it
                            ).apply {
                                addResultHandler(this@TextDataScannerView)
                            }
                        }

                        findViewById<GalleroCameraView>(R.id.galleroCameraView).apply {
                            setShutterSound(false)
                            continuousFocus()
                            // Applies the current flash value at once. The subscription below then
                            // tracks later changes.
                            useFlash(state.flash.value)

                            subscriptions.add(
                                state.flash
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Consumer { on ->
                                        updateFlashState(on)
                                    })
                            )
                            // Records only the preview frame's width, height and orientation for
                            // the word box overlay. It does nothing else with the frame.
                            addFrameHandler(object : FrameHandler {
                                override fun handleFrame(previewFrame: FrameHandler.PreviewFrame): Boolean {
                                    this@TextDataScannerView.findViewById<WordboxPreviewView>(R.id.wordbox_preview).apply {
                                        frameWidth = previewFrame.width
                                        frameHeight = previewFrame.height
                                        frameOrientation = previewFrame.frameOrientation
                                    }

                                    return false
                                }
                            })
                        }
                    }, CAMERA_OPENED_DELAY_MILLIS)
                }
            })
        }
    }

    /**
     * Each call adds three more subscriptions to the shared container, and they stay until
     * closeCamera clears it.
     */
    private fun subscribeViews() {
        subscriptions.add(
            state.cameraPermissionGranted
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { granted ->
                    if (granted) {
                        // Starting the camera leads to onCameraOpened, which triggers the delayed
                        // frame handler setup.
                        findViewById<GalleroCameraView>(R.id.galleroCameraView).startCamera()
                    }

                    updateCameraPermissionView(granted)
                })
        )

        subscriptions.add(
            state.cameraClosed
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { closeCamera() })
        )

        subscriptions.add(
            state.currentStep
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { step ->
                    genericTextRecognizer?.apply {
                        validationEnabled = step.shouldMatchSubstring
                        setValidator(step.pattern, step.validationCallback)
                        setCleanerCallback(step.cleanRecognitionResultCallback)
                        characterWhitelist = step.allowedSymbols
                        filterStrategy = step.textFilterStrategy

                        // -1 means: use the default for the current text filter strategy
                        pauseController.delayAfterMove = if (step.significantShakeDelay == -1L) {
                            when (step.textFilterStrategy) {
                                TextScanMode.Document -> 0L
                                else -> DEFAULT_SHAKE_DELAY_LICENSE_PLATE_LCD
                            }
                        } else {
                            step.significantShakeDelay
                        }

                        findViewById<TextView>(R.id.finder_description).text = step.guidanceText
                        findViewById<ZoomFinderOverlayView>(R.id.finder_overlay).apply {
                            zoomLevel = step.preferredZoom
                            setFixedFinderHeight(
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    if (step.unzoomedFinderHeight == -1.0f) {
                                        when (step.textFilterStrategy) {
                                            TextScanMode.LicensePlateClassic,
                                            TextScanMode.LicensePlateML,
                                            TextScanMode.LcdDotMatrixDisplay ->
                                                DEFAULT_FINDER_LCD_HEIGHT

                                            else ->
                                                DEFAULT_FINDER_HEIGHT
                                        }
                                    } else {
                                        step.unzoomedFinderHeight
                                    },
                                    resources.displayMetrics
                                ).toInt()
                            )

                            setRequiredAspectRatios(listOf(step.aspectRatio))
                        }
                    }
                })
        )
    }

    private fun updateCameraPermissionView(granted: Boolean) {
        if (granted) {
            findViewById<LinearLayout>(R.id.cameraPermissionView).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.cameraPermissionView).visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing while the camera is closed. Otherwise the button's checked state and the torch
     * change together.
     */
    internal fun updateFlashState(on: Boolean) {
        if (cameraOpened.get()) {
            findViewById<CheckableFrameLayout>(R.id.flashBtn).setChecked(on)
            findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(on)
        }
    }

    override fun handle(result: Result<GenericTextRecognitionResult, LicenseError>): Boolean {
        // When check returns false, the result is dropped and the listener never sees it.
        if (pauseController.check()) {
            listener.genericTextScanned(result)
            if (result is Result.Success) {
                // A validated success disables the frame handler, so later frames are not
                // recognized, though the word boxes of this result are still shown.
                if (result.value.validationSuccessful) frameHandler.setEnabled(false)
                // The word box update is queued on the view's message queue rather than applied
                // directly inside the result callback.
                post {
                    findViewById<WordboxPreviewView>(R.id.wordbox_preview).apply {
                        wordboxes = result.value.wordBoxes
                    }
                }
            }
        }
        // Returns false for every result, whether or not it passed the check.
        return false
    }

    override fun setListener(listener: ITextDataScannerView.Listener) {
        this.listener = listener
    }

    override fun updateState(newState: ITextDataScannerView.State) {
        // The state is stored before subscribeViews, because the subscriptions read its streams.
        this.state = newState
        subscribeViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pauseController.onResume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching stops the camera and clears every subscription, so reattaching needs a new
        // updateState to rebuild them.
        closeCamera()
        pauseController.onPause()
    }

    companion object {
        /**
         * The delay between onCameraOpened and the frame handler setup.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L

        /**
         * Finder heights are in dp: 40 for general text and 70 for license plate and LCD modes.
         */
        private const val DEFAULT_FINDER_HEIGHT = 40f
        private const val DEFAULT_FINDER_LCD_HEIGHT = 70f
        private const val DEFAULT_ZOOM_LEVEL = 1.4f
        /**
         * Shake delay for any non-Document strategy when the step gives -1.
         */
        private const val DEFAULT_SHAKE_DELAY_LICENSE_PLATE_LCD = 1_000L
        private val DEFAULT_ASPECT_RATIO = FinderAspectRatio(4.0, 1.0)
    }
}

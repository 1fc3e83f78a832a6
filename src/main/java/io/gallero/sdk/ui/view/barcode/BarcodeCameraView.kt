/*
 * Shows a camera preview for barcode scanning, with cancel, flash and camera-permission controls,
 * and passes snapped pictures and detection results to a listener. The configuration setters only
 * store values. The camera-open callback waits CAMERA_OPENED_DELAY_MILLIS, checks that the camera
 * is still open, pushes the stored filters and limits into the detector, and then enables frame
 * handling. updateState binds the state's streams: a granted permission starts the camera, a close
 * event stops it, and stopNewFrames turns frame handling on or off. The flash stream is bound only
 * after opening. Every Rx subscription shares one CompositeDisposable, which closeCamera clears.
 */
package io.gallero.sdk.ui.view.barcode

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.barcode.scan.AdditionalConfig
import app.barcode.scan.BarcodeFormat
import app.barcode.scan.BarcodeResult2
import app.barcode.scan.DocumentFormat
import app.camera.CameraFacing
import app.camera.PreviewMode
import app.camera.Result
import app.camera.SimplePictureCallback
import app.camera.ZoomRange
import app.barcode.AutoPictureController
import app.barcode.BarcodeDetector
import app.barcode.BarcodeFrameHandler
import app.barcode.BarcodeMode
import io.reactivex.disposables.CompositeDisposable
import io.gallero.sdk.LicenseError
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.camera.ZoomFinderOverlayView
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeImageGenerationType
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.android.schedulers.AndroidSchedulers

class BarcodeCameraView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), IBarcodeCameraView {

    /**
     * Stays State.DEFAULT until updateState replaces it, and the delayed open block reads
     * whichever state is current when it runs.
     */
    private var state: IBarcodeCameraView.State = IBarcodeCameraView.State.DEFAULT
    private var listener: IBarcodeCameraView.Listener = IBarcodeCameraView.Listener.NULL
    /**
     * A null filter, format list or detector type makes the open block skip that setting, so the
     * detector keeps its own value.
     */
    private var barcodeFormatsFilter: List<BarcodeFormat>? = null
    private var barcodeDocumentFormatsFilter: List<DocumentFormat>? = null
    private var barcodeDetectorType: BarcodeMode? = null
    /**
     * Read only inside setBarcodeDetector, so it takes effect on the frame handler created there.
     */
    private var barcodeDetectionInterval: Long = 1000
    private var gs1DecodingEnabled: Boolean = true
    /**
     * These three limits and the GS1 flag are packed into one AdditionalConfig each time the
     * camera opens.
     */
    private var minimumTextLength: Int = 0
    private var maximumTextLength: Int = 0
    private var minimum1DQuietZoneSize: Int = 10

    /**
     * Set true by the open callback and false by closeCamera. The delayed block and
     * updateFlashState check it, so work queued before a close does not touch a stopped camera.
     */
    private val cameraOpened = AtomicBoolean(false)
    private var barcodeImageGenerationType: BarcodeImageGenerationType = BarcodeImageGenerationType.NONE

    init {
        LayoutInflater.from(context).inflate(R.layout.gallero_sdk_barcode_camera_view, this, true)

        findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            listener.onCancelClicked()
        }
        findViewById<CheckableFrameLayout>(R.id.flashBtn).setOnClickListener {
            listener.onFlashClicked()
        }
        findViewById<Button>(R.id.enableCameraBtn).setOnClickListener {
            listener.onActivateCameraPermission()
        }

        // INVISIBLE rather than GONE keeps the button's space in the layout when the device has no
        // flash.
        findViewById<CheckableFrameLayout>(R.id.flashBtn).visibility =
            if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) VISIBLE else INVISIBLE

        // Converts DEFAULT_FINDER_HEIGHT from dp to pixels. For example, at a display density of
        // 2.0, 300 dp becomes 600 px.
        val heightInPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            DEFAULT_FINDER_HEIGHT,
            this.resources.displayMetrics
        ).toInt()
        findViewById<ZoomFinderOverlayView>(R.id.finder_overlay).setFixedFinderHeight(heightInPx)
        findViewById<ZoomFinderOverlayView>(R.id.finder_overlay)
            .setRequiredAspectRatios(listOf(DEFAULT_ASPECT_RATIO))

        initCameraView()
    }

    /**
     * Both lateinit fields are created only in setBarcodeDetector. Reading them earlier throws
     * UninitializedPropertyAccessException, as the stopNewFrames subscriber would.
     */
    private lateinit var barcodeDetectorFrameHandler: BarcodeFrameHandler
    private var galleroBarcodeDetector: BarcodeDetector? = null
    private lateinit var barcodeAutoSnappingController: AutoPictureController
    private val subscriptions = CompositeDisposable()

    /**
     * The flag is cleared first so that a pending delayed open block returns early. Clearing
     * subscriptions also drops the state-stream bindings, so they stay inactive until updateState
     * runs again.
     */
    private fun closeCamera() {
        cameraOpened.set(false)
        findViewById<GalleroCameraView>(R.id.galleroCameraView).stopCamera()
        subscriptions.clear()
    }

    private fun initCameraView() {

        // Turns the flash off after every captured picture before handing the bytes and
        // orientation to the listener.
        findViewById<GalleroCameraView>(R.id.galleroCameraView).addPictureCallback(object : SimplePictureCallback() { override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
            findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(false)
            listener.pageSnapped(image, imageOrientation)
        } })

        findViewById<GalleroCameraView>(R.id.galleroCameraView).setPreviewMode(PreviewMode.FILL_IN)

        findViewById<GalleroCameraView>(R.id.galleroCameraView).setCameraOpenCallback {
            cameraOpened.set(true)
            // Detector and camera settings are applied a moment after the camera has opened
            findViewById<GalleroCameraView>(R.id.galleroCameraView).postDelayed({
                // The camera may have been closed during the delay, and this check stops the block
                // from configuring it.
                if (!cameraOpened.get()) return@postDelayed
                galleroBarcodeDetector?.let { detector ->
                    detector.updateConfig {
                        barcodeFormatsFilter?.let { barcodeFormatsFilter ->
                            setBarcodeFormats(barcodeFormatsFilter)
                        }
                        barcodeDocumentFormatsFilter?.let { barcodeDocumentFormatsFilter ->
                            setAcceptedDocumentFormats(barcodeDocumentFormatsFilter)
                        }
                        barcodeDetectorType?.let { barcodeDetectorType ->
                            setDisableMlDetector(barcodeDetectorType == BarcodeMode.PLAIN)
                        }
                        setAdditionalConfig(
                            AdditionalConfig(
                                minimumTextLength,
                                maximumTextLength,
                                minimum1DQuietZoneSize,
                                gs1DecodingEnabled
                            )
                        )
                    }
                    // Frame handling is enabled only here, after the detector is configured, and
                    // only when a detector was set.
                    barcodeDetectorFrameHandler.enabled = true
                }
                findViewById<GalleroCameraView>(R.id.galleroCameraView).setShutterSound(false)
                findViewById<GalleroCameraView>(R.id.galleroCameraView).continuousFocus()
                // Re-applies the flash state held in the current state, because the camera may
                // have just been reopened.
                findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(state.flash.value)

                galleroBarcodeDetector?.let { galleroBarcodeDetector ->
                    when (barcodeImageGenerationType) {
                        BarcodeImageGenerationType.VIDEO_FRAME -> galleroBarcodeDetector.updateConfig {
                            setSaveCameraPreviewFrame(true)
                        }
                        BarcodeImageGenerationType.CAPTURED_IMAGE -> barcodeAutoSnappingController.enabled = true
                        else -> {}
                    }
                }
                listener.onCameraOpened()
                // Flash changes are followed only once the camera is open, and updateFlashState
                // checks the flag again for later emissions.
                subscriptions.add(
                    state.flash
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            updateFlashState(it)
                        }
                )
            }, CAMERA_OPENED_DELAY_MILLIS)
        }
    }

    private fun subscribeViews() {
        subscriptions.add(
            state.cameraPermissionGranted
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A granted permission starts the camera, and every emission, granted or
                    // denied, updates the permission view.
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

        // Unlike the other subscriptions, this one sets no scheduler and runs on whatever thread
        // emits. It reads the lateinit frame handler, so setBarcodeDetector must run first.
        subscriptions.add(state.stopNewFrames.subscribe {
            barcodeDetectorFrameHandler.enabled = !it
        })
    }

    private fun updateCameraPermissionView(isCameraAllowed: Boolean) {
        if (isCameraAllowed) {
            // The permission view is GONE while access is granted and VISIBLE otherwise, covering
            // the button that calls onActivateCameraPermission.
            findViewById<LinearLayout>(R.id.cameraPermissionView).visibility = GONE
        } else {
            findViewById<LinearLayout>(R.id.cameraPermissionView).visibility = VISIBLE
        }
    }

    private fun updateFlashState(isFlashOn: Boolean) {
        // Ignored while the camera is closed, so neither the button's checked state nor the torch
        // changes.
        if (cameraOpened.get()) {
            findViewById<CheckableFrameLayout>(R.id.flashBtn).isChecked = isFlashOn
            findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(isFlashOn)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Leaving the window stops the camera and clears all subscriptions.
        closeCamera()
    }

    override fun updateState(newState: IBarcodeCameraView.State) {
        this.state = newState
        // Each call adds a fresh set of state subscriptions to the shared disposable.
        subscribeViews()
    }

    override fun setListener(listener: IBarcodeCameraView.Listener) {
        this.listener = listener
    }

    override fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) {
        barcodeFormatsFilter = barcodeFormats
    }

    override fun setAcceptedDocumentFormats(formats: List<DocumentFormat>) {
        barcodeDocumentFormatsFilter = formats
    }

    override fun setBarcodeDetector(galleroBarcodeDetector: BarcodeDetector) {
        this.galleroBarcodeDetector = galleroBarcodeDetector
        // Attaches a new frame handler to the camera view. It starts disabled and is enabled in
        // the delayed open block.
        barcodeDetectorFrameHandler = BarcodeFrameHandler.attach(findViewById<GalleroCameraView>(R.id.galleroCameraView), galleroBarcodeDetector)
        barcodeDetectorFrameHandler.enabled = false
        barcodeDetectorFrameHandler.setDetectionIntervalMs(barcodeDetectionInterval)
        barcodeDetectorFrameHandler.addResultHandler(barcodeFrameResultHandler)
        // The snapping controller shares the frame handler and stays disabled unless the
        // generation type is CAPTURED_IMAGE when the camera opens.
        barcodeAutoSnappingController = AutoPictureController.createController(findViewById<GalleroCameraView>(R.id.galleroCameraView), barcodeDetectorFrameHandler)
        barcodeAutoSnappingController.enabled = false
    }

    override fun setDetectorType(type: BarcodeMode) {
        barcodeDetectorType = type
    }

    override fun setGs1DecodingEnabled(gs1DecodingEnabled: Boolean) {
        this.gs1DecodingEnabled = gs1DecodingEnabled
    }

    override fun setCameraZoomFactor(factor: Float) {
        // Unlike the detector settings, zoom, orientation and camera module go straight to the
        // camera view without waiting for it to open.
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setOpticalZoomLevel(factor)
    }

    override fun setCameraZoomRange(zoomRange: ZoomRange) {
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setOpticalZoomRange(zoomRange)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> findViewById<GalleroCameraView>(R.id.galleroCameraView).lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> findViewById<GalleroCameraView>(R.id.galleroCameraView).lockToLandscape(true)
            else -> Unit
        }
    }

    override fun setCameraModule(cameraModule: CameraFacing) {
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setCameraModule(cameraModule)
    }

    override fun setMinimum1DQuietZoneSize(minimum1DQuietZoneSize: Int) {
        this.minimum1DQuietZoneSize = minimum1DQuietZoneSize
    }

    override fun setMinimumTextLength(minimumTextLength: Int) {
        this.minimumTextLength = minimumTextLength
    }

    override fun setMaximumTextLength(maximumTextLength: Int) {
        this.maximumTextLength = maximumTextLength
    }

    fun setBarcodeImageGenerationType(barcodeImageGenerationType: BarcodeImageGenerationType) {
        // Read only in the delayed open block, so a change applies from the next camera opening.
        this.barcodeImageGenerationType = barcodeImageGenerationType
    }

    // Forwards every detection result to the listener without consuming it
    private val barcodeFrameResultHandler = object : BarcodeFrameHandler.BarcodeResultHandler {
        override fun handle(result: Result<BarcodeResult2?, LicenseError>): Boolean {
            // The result may carry a LicenseError instead of a barcode, and it is passed on
            // unchanged.
            listener.barcodeScanned(result)
            return false
        }
    }

    companion object {
        /**
         * The finder height is given in dp and converted to pixels in init.
         */
        private const val DEFAULT_FINDER_HEIGHT = 300f
        /**
         * A 1:1 ratio makes the finder square, at the fixed height above.
         */
        private val DEFAULT_ASPECT_RATIO = FinderAspectRatio(1.0, 1.0)
        /**
         * The delay, in milliseconds, between the camera-open callback and applying detector and
         * camera settings.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
    }
}

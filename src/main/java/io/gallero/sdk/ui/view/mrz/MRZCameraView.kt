/*
 * Android view that hosts the camera preview and MRZ recognition, driven by a presenter through
 * IMRZCameraView. It inflates its layout, routes button clicks to the listener and hides the flash
 * button on devices without flash. updateState subscribes to the state's permission and close
 * streams: a grant starts the camera, and a close signal stops it. When the camera reports it is
 * open, setup waits 300 ms, then attaches the recognition frame handler, configures focus, shutter
 * sound and flash, and subscribes to flash changes. The cameraOpened flag lets pending setup and
 * flash updates see whether the camera was closed in between.
 */
package io.gallero.sdk.ui.view.mrz

import android.content.Context
import android.content.pm.PackageManager.FEATURE_CAMERA_FLASH
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.camera.CameraFacing
import app.camera.CameraOpenListener
import app.camera.PreviewMode
import app.camera.Result
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.LicenseError
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.ui.mrz.R
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import app.mrz.MrzFrameHandler
import app.mrz.MrzRecognition
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.atomic.AtomicBoolean

open class MRZCameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), IMRZCameraView,
    MrzFrameHandler.MrzResultHandler {

    /**
     * Stays null until setMrzScanner is called; if it is still null when setup runs, no frame
     * handler is attached and no results reach handle.
     */
    private var mrzScanner: MrzRecognition? = null
    /**
     * Assigned only in the delayed setup and only when a scanner is set; handle is called through
     * this handler, so it is initialised by then.
     */
    private lateinit var mrzScannerFrameHandler: MrzFrameHandler

    /**
     * Replaced by updateState; the delayed setup reads whichever state is current when it runs.
     */
    private var state = IMRZCameraView.State.DEFAULT

    private var listener: IMRZCameraView.Listener = IMRZCameraView.Listener.NULL
    /**
     * Set by the camera-open callback and cleared by closeCamera; checked by the delayed setup and
     * by updateFlashState.
     */
    private val cameraOpened = AtomicBoolean(false)
    /**
     * Holds the permission, close and flash subscriptions together, so closeCamera drops all of
     * them until updateState subscribes again.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * When true, the first successful recognition disables the frame handler, so scanning stops
     * after one code.
     */
    var singleCodeScanningMode = true

    init {
        val view = LayoutInflater.from(context).inflate(layoutRes, this, true)
        view.findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            listener.onCancelClicked()
        }

        view.findViewById<CheckableFrameLayout>(R.id.flashBtn).setOnClickListener {
            listener.onFlashClicked()
        }

        view.findViewById<Button>(R.id.enableCameraBtn).setOnClickListener {
            listener.onActivateCameraPermission()
        }

        // INVISIBLE keeps the button's layout space while hiding it on devices that report no
        // flash feature.
        view.findViewById<FrameLayout>(R.id.flashBtn).visibility =
            if (!context.packageManager.hasSystemFeature(FEATURE_CAMERA_FLASH)) View.INVISIBLE else View.VISIBLE

        // init gallero camera view
        initCameraView()
    }

    private fun closeCamera() {
        // Cleared first so that a delayed setup still pending returns early instead of attaching
        // to a stopped camera.
        cameraOpened.set(false)
        findViewById<GalleroCameraView>(R.id.galleroCameraView).stopCamera()
        subscriptions.clear()
    }

    private fun initCameraView() {
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setPreviewMode(PreviewMode.FILL_IN)
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setCameraOpenCallback(object : CameraOpenListener {
            override fun onCameraOpened() {

                cameraOpened.set(true)

                // Setup runs CAMERA_OPENED_DELAY_MILLIS after the open callback rather than
                // immediately.
                findViewById<GalleroCameraView>(R.id.galleroCameraView).postDelayed({

                    // The camera may have been closed during the delay; in that case nothing is
                    // attached or subscribed.
                    if (!cameraOpened.get()) return@postDelayed

                    mrzScanner?.let {
                        // A new handler is attached on every camera open, replacing the reference
                        // to any earlier one.
                        mrzScannerFrameHandler = MrzFrameHandler.attach(findViewById(R.id.galleroCameraView), it)
                        mrzScannerFrameHandler.addHandler(this@MRZCameraView)
                    }

                    findViewById<GalleroCameraView>(R.id.galleroCameraView).apply {
                        setShutterSound(false)
                        continuousFocus()
                        // Applies the flash value current at open time, since earlier flash
                        // emissions were ignored while the camera was closed.
                        useFlash(state.flash.value)
                    }

                    listener.onCameraOpened()

                    // Later flash emissions are applied on the main thread through
                    // updateFlashState.
                    subscriptions.add(state.flash
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Boolean> {
                            override fun accept(turnToggleOn: Boolean) {
                                updateFlashState(turnToggleOn)
                            }
                        }))
                }, CAMERA_OPENED_DELAY_MILLIS)
            }
        })
    }

    /**
     * Each call adds new subscriptions alongside any existing ones; only closeCamera clears them.
     */
    private fun subscribeViews() {
        subscriptions.add(state.cameraPermissionGranted
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean) {
                    if (granted) {
                        // Starting the camera leads to the open callback, which performs the rest
                        // of the setup.
                        findViewById<GalleroCameraView>(R.id.galleroCameraView).startCamera()
                    }
                    // Called for both outcomes, so the permission overlay is hidden on grant and
                    // shown on denial.
                    updateCameraPermissionView(granted)
                }
            }))

        subscriptions.add(state.cameraClosed
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Signal> {
                override fun accept(signal: Signal) {
                    closeCamera()
                }
            }))
    }

    private fun updateFlashState(flashEnabled: Boolean) {
        // Ignores changes while the camera is closed, keeping the button's checked state in step
        // with the flash actually in use.
        if (cameraOpened.get()) {
            findViewById<CheckableFrameLayout>(R.id.flashBtn).setChecked(flashEnabled)
            findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(flashEnabled)
        }
    }

    protected open val layoutRes
        get() = R.layout.gallero_sdk_mrz_camera_view

    override fun handle(result: Result<MRZRecognitionResult?, LicenseError>): Boolean {
        // Every result, including failures and unsuccessful reads, is forwarded to the listener
        // before the single-code check.
        listener.mrzCodeScanned(result)
        if (singleCodeScanningMode && result is Result.Success && result.value?.recognitionSuccessful == true)
            // Only a Success whose value has recognitionSuccessful true stops further frame
            // handling.
            mrzScannerFrameHandler.setEnabled(false)
        return false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching stops the camera and clears every subscription, the same as a close signal.
        closeCamera()
    }

    override fun setCameraModule(cameraModule: CameraFacing) {
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setCameraModule(cameraModule)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Any other mode makes no lock call, leaving the camera's orientation setting unchanged.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> findViewById<GalleroCameraView>(R.id.galleroCameraView).lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> findViewById<GalleroCameraView>(R.id.galleroCameraView).lockToLandscape(true)
            else -> {}
        }
    }

    override fun setListener(listener: IMRZCameraView.Listener) {
        this.listener = listener
    }

    fun setMrzScanner(scanner: MrzRecognition) {
        // Must be called before the camera's delayed setup runs; a scanner set afterwards is not
        // attached until the camera opens again.
        mrzScanner = scanner
    }

    /**
     * Open so subclasses can present the permission state differently.
     */
    protected open fun updateCameraPermissionView(granted: Boolean) {
        if (granted) {
            findViewById<LinearLayout>(R.id.cameraPermissionView).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.cameraPermissionView).visibility = View.VISIBLE
        }
    }

    override fun updateState(newState: IMRZCameraView.State) {
        // The state is replaced before subscribing, so the new subscriptions observe the new
        // state's streams.
        state = newState
        subscribeViews()
    }

    companion object {

        /**
         * Wait, in milliseconds, between the camera-open callback and attaching recognition.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
    }
}

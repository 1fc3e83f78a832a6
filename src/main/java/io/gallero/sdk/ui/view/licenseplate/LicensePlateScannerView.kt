/*
 * Android view that hosts the camera preview, the finder overlay and the cancel, flash and
 * enable-camera buttons, forwarding clicks and scan results to a listener while following the
 * state's subjects. A granted permission starts the camera and hides the permission overlay;
 * cameraClosed closes it. Once the camera opens, a delayed step attaches the frame handler to the
 * scanner set through setLicensePlateScanner, sets focus and flash, and follows flash changes.
 * Frame results pass through handle, which gates them by the shake pause controller and stops
 * frame processing after a validated success until onRetryClicked. updateState must run before the
 * camera opens, since the delayed step reads the lateinit state.
 */
package io.gallero.sdk.ui.view.licenseplate

import io.reactivex.disposables.CompositeDisposable
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.camera.CameraFacing
import app.camera.CameraOpenListener
import app.camera.PreviewMode
import app.camera.Result
import app.licenseplate.LicensePlateFrameHandler
import app.licenseplate.LicensePlateScanResult
import app.licenseplate.LicensePlateScanner
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.licenseplate.R
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.interactor.ShakePauseController
import java.util.concurrent.atomic.AtomicBoolean
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.ui.camera.ZoomFinderOverlayView
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.reactivex.android.schedulers.AndroidSchedulers

class LicensePlateScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs), ILicensePlateScannerView, LicensePlateFrameHandler.LicensePlateResultHandler {

    private lateinit var state: ILicensePlateScannerView.State
    private var listener: ILicensePlateScannerView.Listener = ILicensePlateScannerView.Listener.NULL
    /**
     * True between the camera-open callback and closeCamera; the delayed configuration and flash
     * updates check it so they skip a camera that has already closed.
     */
    private val cameraOpened = AtomicBoolean(false)
    /**
     * Shared by the state subscriptions from subscribeViews and the flash subscription;
     * closeCamera clears all of them at once.
     */
    private val subscriptions = CompositeDisposable()
    private var licensePlateScanner: LicensePlateScanner? = null
    private val pauseController = ShakePauseController(context)

    /**
     * Set only in the delayed open step when a scanner exists; handle's success branch and
     * onRetryClicked require it to be initialized.
     */
    private lateinit var frameHandler: LicensePlateFrameHandler

    /**
     * Each of these getters calls findViewById on every access rather than caching the view.
     */
    private val galleroCameraView get() = findViewById<GalleroCameraView>(R.id.galleroCameraView)
    private val finder_overlay get() = findViewById<ZoomFinderOverlayView>(R.id.finder_overlay)
    private val cancelBtn get() = findViewById<View>(R.id.cancelBtn)
    private val flashBtn get() = findViewById<CheckableFrameLayout>(R.id.flashBtn)
    private val enableCameraBtn get() = findViewById<View>(R.id.enableCameraBtn)
    private val cameraPermissionView get() = findViewById<View>(R.id.cameraPermissionView)

    init {
        LayoutInflater.from(context).inflate(R.layout.gallero_sdk_license_plate_camera_view, this, true)
        cancelBtn.setOnClickListener { listener.onCancelClicked() }
        flashBtn.setOnClickListener { listener.onFlashClicked() }
        enableCameraBtn.setOnClickListener { listener.onActivateCameraPermission() }

        finder_overlay.zoomLevel = DEFAULT_ZOOM_LEVEL
        // 70 dp converted to pixels for the current density, e.g. 140 px on a screen with density
        // 2.0.
        finder_overlay.setFixedFinderHeight(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_FINDER_HEIGHT,
                getResources().getDisplayMetrics()
            ).toInt()
        )
        finder_overlay.setRequiredAspectRatios(setOf(DEFAULT_ASPECT_RATIO))

        // INVISIBLE rather than GONE keeps the button's space in the layout on devices without a
        // flash.
        flashBtn.visibility =
            if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) View.VISIBLE else View.INVISIBLE
        pauseController.delayAfterMove = DEFAULT_SHAKE_DELAY_LICENSE_PLATE

        initCameraView()
    }

    private fun closeCamera() {
        cameraOpened.set(false)
        galleroCameraView.stopCamera()
        // This also drops the permission and cameraClosed subscriptions, which return only when
        // updateState is called again.
        subscriptions.clear()
    }

    private fun initCameraView() {
        galleroCameraView.setPreviewMode(PreviewMode.FILL_IN)
        galleroCameraView.setCameraOpenCallback(object : CameraOpenListener {
            override fun onCameraOpened() {
                cameraOpened.set(true)
                // The camera is configured with a short delay after it has been opened
                galleroCameraView.postDelayed({
                    // Skips configuration when the camera closed during the delay.
                    if (!cameraOpened.get()) return@postDelayed
                    licensePlateScanner?.let {
                        frameHandler = LicensePlateFrameHandler.attach(galleroCameraView, it)
                        frameHandler.addResultHandler(this@LicensePlateScannerView)
                    }
                    galleroCameraView.setShutterSound(false)
                    galleroCameraView.continuousFocus()
                    // Applies the flash value held at open time, because the flash subscription
                    // below only exists from this point on.
                    galleroCameraView.useFlash(state.flash.value as Boolean)
                    subscriptions.add(state.flash
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { flash -> updateFlashState(flash) })
                }, CAMERA_OPENED_DELAY_MILLIS)
            }
        })
    }

    private fun subscribeViews() {
        subscriptions.add(state.cameraPermissionGranted
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A refusal leaves the camera stopped and only shows the permission overlay.
                if (it) {
                    galleroCameraView.startCamera()
                }
                updateCameraPermissionView(it)
            })

        subscriptions.add(state.cameraClosed
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                closeCamera()
            })

    }

    private fun updateCameraPermissionView(cameraPermissionGranted: Boolean) {
        if (cameraPermissionGranted) {
            cameraPermissionView.visibility = View.GONE
        } else {
            cameraPermissionView.visibility = View.VISIBLE
        }
    }

    private fun updateFlashState(flash: Boolean) {
        if (cameraOpened.get()) {
            flashBtn.setChecked(flash)
            galleroCameraView.useFlash(flash)
        }
    }

    override fun handle(result: Result<LicensePlateScanResult, LicenseError>): Boolean {
        // While the pause controller's check fails, results are dropped without reaching the
        // listener.
        if (!pauseController.check()) {
            return false
        }

        listener.licensePlateScanned(result)

        // Stop processing frames once a valid plate has been scanned
        if (result is Result.Success) {
            val res = result.value
            if (res.validationSuccessful) {
                // Stays disabled until onRetryClicked enables it again.
                frameHandler.enabled = false
            }
        }
        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pauseController.onResume()
    }

    override fun onConfirmationPending() {
        galleroCameraView.resetFocus()
        licensePlateScanner?.clearQueue()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching stops the camera and clears the subscriptions, so after reattaching the view
        // reacts to the state only once updateState runs again.
        closeCamera()
        pauseController.onPause()
    }

    override fun onRetryClicked() {
        galleroCameraView.cancelPendingShoot()
        frameHandler.enabled = true
    }

    override fun setCameraModule(cameraModule: CameraFacing) {
        galleroCameraView.setCameraModule(cameraModule)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Modes other than LANDSCAPE and PORTRAIT leave the camera's orientation as it is.
        when (cameraOrientationMode) {
            CameraOrientationMode.LANDSCAPE -> galleroCameraView.lockToLandscape(true)
            CameraOrientationMode.PORTRAIT -> galleroCameraView.lockToPortrait(true)
            else -> {}
        }
    }

    override fun setListener(listener: ILicensePlateScannerView.Listener) {
        this.listener = listener
    }

    override fun updateState(newState: ILicensePlateScannerView.State) {
        this.state = newState
        // Subscriptions are added to the shared set, which only closeCamera clears.
        subscribeViews()
    }

    companion object {
        /**
         * Delay between the camera-open callback and configuring the opened camera.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
        private val DEFAULT_ZOOM_LEVEL: Float = 1.4f
        private val DEFAULT_FINDER_HEIGHT: Float = 70f
        /**
         * Finder aspect ratio built from 4.0 and 1.0, the only ratio passed to the overlay.
         */
        private val DEFAULT_ASPECT_RATIO: FinderAspectRatio = FinderAspectRatio(4.0, 1.0)
        private val DEFAULT_SHAKE_DELAY_LICENSE_PLATE: Long = 1000
    }

    internal fun setLicensePlateScanner(recognizer: LicensePlateScanner) {
        // Must be set before the camera finishes opening, or the delayed open step attaches no
        // frame handler.
        licensePlateScanner = recognizer
    }

    internal fun setSignificantShakeDelay(delay: Long) {
        // Replaces the default shake delay set in init.
        pauseController.delayAfterMove = delay
    }
}

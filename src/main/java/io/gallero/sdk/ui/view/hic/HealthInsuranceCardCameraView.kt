/*
 * Hosts the health insurance card camera preview, its cancel, flash and camera-permission
 * controls, and a status caption. The view inflates its layout, sends button clicks to the
 * listener, and starts the camera once the permission stream reports access. When the camera
 * opens, it waits briefly, then attaches a frame handler built from the scanner. Each result from
 * that handler updates the caption and is passed on to the listener. `updateState` supplies the
 * streams that drive the view, and `setHicScanner` must be called before the camera opens, or no
 * frame handler is ever attached.
 */
package io.gallero.sdk.ui.view.hic

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.camera.CameraFacing
import app.camera.CameraOpenListener
import app.camera.PreviewMode
import app.camera.Result
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import healthcard.HealthInsuranceCardFrameHandler
import healthcard.HicScanner
import io.gallero.hicscanner.model.HealthInsuranceCardDetectionStatus
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.ehic.R
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.util.concurrent.atomic.AtomicBoolean
import android.widget.TextView
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.reactivex.android.schedulers.AndroidSchedulers

class HealthInsuranceCardCameraView(context: Context, attrs: AttributeSet)
    : FrameLayout(context, attrs), IHealthInsuranceCardCameraView, HealthInsuranceCardFrameHandler.ResultHandler {

    /**
     * Replaced by `updateState`; the flash stream is read from whichever state is current when the
     * camera opens.
     */
    private var state: IHealthInsuranceCardCameraView.State = IHealthInsuranceCardCameraView.State.DEFAULT
    /**
     * Starts as `Listener.NULL`, so listener calls made before `setListener` go to that object
     * instead of a null reference.
     */
    private var listener: IHealthInsuranceCardCameraView.Listener = IHealthInsuranceCardCameraView.Listener.NULL
    /**
     * Assigned only inside the delayed open callback, which is also its only reader, so it is
     * never read before being set.
     */
    private lateinit var healthInsuranceCardScannerFrameHandler: HealthInsuranceCardFrameHandler
    /**
     * Stays null until `setHicScanner` is called; while null, `onCameraOpened` skips the whole
     * frame handler setup.
     */
    private var ehicScanner: HicScanner? = null
    /**
     * Set true in `onCameraOpened` and false in `closeCamera`; the delayed attach and
     * `updateFlashState` both check it.
     */
    private val cameraOpened = AtomicBoolean(false)
    /**
     * Holds the permission, close and flash subscriptions; `closeCamera` clears all of them
     * together.
     */
    private val subscribtions = CompositeDisposable()

    /**
     * These getters call `findViewById` on every access, so they only work after the layout is
     * inflated in `init`.
     */
    private val galleroCameraView get() = findViewById<GalleroCameraView>(R.id.galleroCameraView)
    private val cancelBtn get() = findViewById<View>(R.id.cancelBtn)
    private val flashBtn get() = findViewById<CheckableFrameLayout>(R.id.flashBtn)
    private val enableCameraBtn get() = findViewById<View>(R.id.enableCameraBtn)
    private val cameraPermissionView get() = findViewById<View>(R.id.cameraPermissionView)
    private val finder_description get() = findViewById<TextView>(R.id.finder_description)

    /**
     * An empty string means the matching theme attribute supplies the caption instead.
     */
    var detectionStatusFailedDetectionText = ""
    var detectionStatusFailedValidationText = ""
    var detectionStatusSuccessText = ""
    var detectionStatusDefaultText = ""

    /**
     * The flag is cleared first, so a delayed attach still pending from `onCameraOpened` returns
     * early. Clearing also removes the permission and close subscriptions, so a later
     * `updateState` is needed to subscribe again.
     */
    private fun closeCamera() {
        cameraOpened.set(false)
        galleroCameraView.stopCamera()
        subscribtions.clear()
    }

    override fun setCameraModule(cameraModule: CameraFacing) {
        galleroCameraView.setCameraModule(cameraModule)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Other orientation modes leave the camera view's orientation lock unchanged.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> galleroCameraView.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> galleroCameraView.lockToLandscape(true)
            else -> {
            }
        }
    }

    /**
     * Takes effect only if set before the camera-open callback fires.
     */
    fun setHicScanner(healthInsuranceCardScanner: HicScanner) {
        ehicScanner = healthInsuranceCardScanner
    }

    /**
     * A null status leaves the caption as it is. Otherwise, each branch uses the custom text if it
     * is non-empty, or else reads a string resource id from a theme attribute.
     */
    private fun showCurrentDetectionStatus(status: HealthInsuranceCardDetectionStatus?) {
        with(finder_description) {
            if (status != null) {
                when (status) {
                    HealthInsuranceCardDetectionStatus.FAILED_DETECTION -> {
                        if (detectionStatusFailedDetectionText != "") {
                            text = detectionStatusFailedDetectionText
                        } else {
                            val array = this@HealthInsuranceCardCameraView.context.obtainStyledAttributes(intArrayOf(R.attr.hic_detection_status_failed_detection_text))
                            // The default for a missing attribute is 0, and `recycle` in `finally`
                            // releases the TypedArray even if the read throws.
                            val resourceId = try {
                                array.getResourceId(0, 0)
                            } finally {
                                array.recycle()
                            }
                            setText(resourceId)
                        }
                    }
                    HealthInsuranceCardDetectionStatus.FAILED_VALIDATION -> {
                        if (detectionStatusFailedValidationText != "") {
                            text = detectionStatusFailedValidationText
                        } else {
                            val array = this@HealthInsuranceCardCameraView.context.obtainStyledAttributes(intArrayOf(R.attr.hic_detection_status_failed_validation_text))
                            val resourceId = try {
                                array.getResourceId(0, 0)
                            } finally {
                                array.recycle()
                            }
                            setText(resourceId)
                        }
                    }
                    HealthInsuranceCardDetectionStatus.SUCCESS -> {
                        if (detectionStatusSuccessText != "") {
                            text = detectionStatusSuccessText
                        } else {
                            val array = this@HealthInsuranceCardCameraView.context.obtainStyledAttributes(intArrayOf(R.attr.hic_detection_status_success_text))
                            val resourceId = try {
                                array.getResourceId(0, 0)
                            } finally {
                                array.recycle()
                            }
                            setText(resourceId)
                        }
                    }
                    else -> {
                        if (detectionStatusDefaultText != "") {
                            text = detectionStatusDefaultText
                        } else {
                            val array = this@HealthInsuranceCardCameraView.context.obtainStyledAttributes(intArrayOf(R.attr.hic_finder_description))
                            val resourceId = try {
                                array.getResourceId(0, 0)
                            } finally {
                                array.recycle()
                            }
                            setText(resourceId)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Delay between the camera-open callback and attaching the frame handler.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
    }

    private fun initCameraView() {
        // FILL_IN is the preview mode used for the scanner preview.
        galleroCameraView.setPreviewMode(PreviewMode.FILL_IN)
        galleroCameraView.setCameraOpenCallback(object : CameraOpenListener {
            override fun onCameraOpened() {
                cameraOpened.set(true)

                ehicScanner?.let {
                    // The frame handler is attached only after a short delay once the camera is open
                    galleroCameraView.postDelayed({
                        // Guards against `closeCamera` running during the 300 ms wait, which would
                        // otherwise attach a handler to a stopped camera.
                        if (!cameraOpened.get()) return@postDelayed
                        // A new handler is attached each time the camera opens, replacing the
                        // earlier reference.
                        healthInsuranceCardScannerFrameHandler = HealthInsuranceCardFrameHandler.attach(galleroCameraView, it)
                        healthInsuranceCardScannerFrameHandler.addHandler(this@HealthInsuranceCardCameraView)

                        galleroCameraView.setShutterSound(false)
                        galleroCameraView.continuousFocus()
                        // Applies the flash value current at open time, before the subscription
                        // below reports later changes.
                        galleroCameraView.useFlash(state.flash.value)
                        listener.onCameraOpened()

                        // This subscription is created only after `cameraOpened` is true, so
                        // `updateFlashState` is not ignored for the emissions it receives.
                        subscribtions.add(state.flash
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        Consumer { isFlashEnabled: Boolean ->
                                            updateFlashState(isFlashEnabled)
                                        }
                                )
                        )
                    }, CAMERA_OPENED_DELAY_MILLIS)
                }
            }
        })
    }

    init {
        // Inflating must happen before any view getter is used below.
        LayoutInflater
                .from(context)
                .inflate(R.layout.gallero_sdk_hic_camera_view, this, true)
        cancelBtn.setOnClickListener {
            listener.onCancelClicked()
        }
        flashBtn.setOnClickListener {
            listener.onFlashClicked()
        }
        enableCameraBtn.setOnClickListener {
            listener.onActivateCameraPermission()
        }
        // INVISIBLE rather than GONE keeps the button's layout space on devices without a flash.
        flashBtn.visibility = if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) View.VISIBLE else View.INVISIBLE

        initCameraView()
    }

    /**
     * For example, a permission emission of true starts the camera, which later triggers
     * `onCameraOpened`, and it hides the permission prompt. An emission of false leaves the camera
     * stopped and shows the prompt.
     */
    private fun subscribeViews() {
        subscribtions.add(state.cameraPermissionGranted.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { hasPermission ->
            if (hasPermission) {
                galleroCameraView.startCamera()
            }
            updateCameraPermissionView(hasPermission)
        }))
        // A close signal stops the camera and also disposes this subscription through
        // `closeCamera`.
        subscribtions.add(state.cameraClosed.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Signal> { closeCamera() }))
    }

    private fun updateCameraPermissionView(hasPermission: Boolean) {
        cameraPermissionView.visibility = if (hasPermission) View.GONE else View.VISIBLE
    }

    /**
     * The caption update is posted to the caption view, while the listener gets the full result
     * directly on the calling thread. A Success with a null value yields a null status, so the
     * caption stays unchanged, just as it does for a Failure.
     */
    override fun handle(result: Result<HealthInsuranceCardRecognitionResult?, LicenseError>): Boolean {
        when (result) {
            is Result.Success -> {
                finder_description.post { showCurrentDetectionStatus(result.value?.status) }
            }
            is Result.Failure -> {
                finder_description.post { showCurrentDetectionStatus(null) }
            }
        }
        listener.healthInsuranceCardScanned(result)
        return false
    }

    private fun updateFlashState(isFlashEnabled: Boolean) {
        // Flash changes that arrive while the camera is closed are dropped, leaving the button and
        // the camera unchanged.
        if (cameraOpened.get()) {
            flashBtn.isChecked = isFlashEnabled
            galleroCameraView.useFlash(isFlashEnabled)
        }
    }

    override fun onDetachedFromWindow() {
        // Detaching stops the camera and drops all subscriptions, so a reattached view needs
        // `updateState` again.
        super.onDetachedFromWindow()
        closeCamera()
    }

    override fun setListener(listener: IHealthInsuranceCardCameraView.Listener) {
        this.listener = listener
    }

    override fun updateState(newState: IHealthInsuranceCardCameraView.State) {
        // Subscribes to the new state's streams; nothing here clears the previous state's
        // subscriptions first.
        state = newState
        subscribeViews()
    }
}

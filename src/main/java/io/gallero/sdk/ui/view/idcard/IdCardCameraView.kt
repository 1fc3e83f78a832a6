/*
 * Shows the camera preview for id card scanning, forwards button clicks and scan results to a
 * listener, and attaches a scanner frame handler once the camera opens. Construction inflates the
 * layout, wires the buttons, hides the flash button on devices without a flash and registers the
 * camera-open callback. Each updateState call stores the new state and subscribes to its
 * permission and close streams; a granted permission starts the camera. When the camera opens, the
 * scanner set through setIdScanner is attached after a short delay, which is why setIdScanner must
 * run before the camera opens. The cameraOpened flag and the shared subscriptions container tie
 * opening, flash updates and closing together.
 */
package io.gallero.sdk.ui.view.idcard

import io.reactivex.disposables.CompositeDisposable
import android.content.Context
import android.content.pm.PackageManager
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
import idcard.IdCardScanner
import idcard.IdCardScannerFrameHandler
import idcard.IdScanResult2
import io.gallero.sdk.LicenseError
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.ui.idcard.R
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class IdCardCameraView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    IIdCardCameraView,
    IdCardScannerFrameHandler.ResultHandler {

    companion object {
        /**
         *  Delay after the camera has opened before the frame handler is attached and the flash state is applied.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
    }

    private val subscriptions: CompositeDisposable = CompositeDisposable()

    private var state: IIdCardCameraView.State = IIdCardCameraView.State.DEFAULT
    private var listener: IIdCardCameraView.Listener = IIdCardCameraView.Listener.NULL
    private var idcardScanner: IdCardScanner? = null
    private lateinit var idCardScannerFrameHandler: IdCardScannerFrameHandler
    /**
     * Set to true by the open callback and to false by closeCamera, and read by the delayed attach
     * block and by updateFlashState, so that neither acts on a camera that has been closed.
     */
    private val cameraOpened: AtomicBoolean = AtomicBoolean(false)

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.gallero_sdk_idcard_camera_view, this, true)
        findViewById<TextView>(R.id.cancelBtn).setOnClickListener { listener.onCancelClicked() }
        findViewById<CheckableFrameLayout>(R.id.flashBtn).setOnClickListener { listener.onFlashClicked() }

        findViewById<Button>(R.id.enableCameraBtn).setOnClickListener { listener.onActivateCameraPermission() }

        val hasFlash = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        // INVISIBLE rather than GONE, so the hidden flash button still takes up its place in the
        // layout.
        findViewById<CheckableFrameLayout>(R.id.flashBtn).visibility = if (!hasFlash) View.INVISIBLE else View.VISIBLE
        initCameraView()
    }

    private fun closeCamera() {
        // The flag is cleared before the camera stops, so a delayed attach block still pending
        // from onCameraOpened returns early instead of attaching a handler.
        cameraOpened.set(false)
        findViewById<GalleroCameraView>(R.id.galleroCameraView).stopCamera()
        // clear() disposes the permission, close and flash subscriptions but leaves the container
        // usable, so a later updateState can add new ones.
        subscriptions.clear()
    }

    private fun initCameraView() {
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setPreviewMode(PreviewMode.FILL_IN)
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setCameraOpenCallback(object : CameraOpenListener {
            override fun onCameraOpened() {
                cameraOpened.set(true)

                // With no scanner set, nothing below runs: no frame handler is attached, flash is
                // not applied and listener.onCameraOpened is never called.
                idcardScanner?.let {
                    findViewById<GalleroCameraView>(R.id.galleroCameraView).postDelayed({
                        // The camera may have closed during the 300 ms wait, for example when the
                        // view is detached, so the flag is checked again here.
                        if (!cameraOpened.get()) return@postDelayed
                        val camera = findViewById<GalleroCameraView>(R.id.galleroCameraView)
                        idCardScannerFrameHandler = IdCardScannerFrameHandler.attachTo(camera, it).apply {
                            addResultHandler(this@IdCardCameraView)
                        }

                        findViewById<GalleroCameraView>(R.id.galleroCameraView).setShutterSound(false)
                        findViewById<GalleroCameraView>(R.id.galleroCameraView).continuousFocus()

                        // Applies the flash value once, right away; the subscription below then
                        // keeps the button and the torch in step with later changes.
                        findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(state.flash.value)

                        listener.onCameraOpened()

                        subscriptions.add(state.flash
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { updateFlashState(it) })
                    }, CAMERA_OPENED_DELAY_MILLIS)
                }
            }
        })
    }

    private fun subscribeViews() {
        // Uses the state from the latest updateState call: true starts the camera and hides the
        // permission prompt, while false only shows the prompt.
        subscriptions.add(state.cameraPermissionGranted
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it) {
                    findViewById<GalleroCameraView>(R.id.galleroCameraView).startCamera()
                }
                updateCameraPermissionView(it)
            }
        )

        subscriptions.add(state.cameraClosed
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { closeCamera() }
        )
    }

    private fun updateCameraPermissionView(shouldBeActivated: Boolean) {
        if (shouldBeActivated) {
            findViewById<LinearLayout>(R.id.cameraPermissionView).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.cameraPermissionView).visibility = View.VISIBLE
        }
    }

    fun updateFlashState(flash: Boolean) {
        // Flash changes that arrive before the camera opens, or after it closes, are ignored, so
        // the button's checked state is not changed either.
        if (cameraOpened.get()) {
            findViewById<CheckableFrameLayout>(R.id.flashBtn).setChecked(flash)
            findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(flash)
        }
    }

    override fun handle(result: Result<IdScanResult2, LicenseError>): Boolean {
        // Forwards each result to the listener, whether it holds a scan or a license error, and
        // always returns false.
        listener.idCardScanned(result)
        return false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Leaving the window stops the camera and disposes every subscription through closeCamera.
        closeCamera()
    }

    fun setAcceptedDocumentTypes(documentTypes: ArrayList<IdScanResult2.DocumentType>) {
        // This has no effect until setIdScanner has been called, because of the safe call.
        idcardScanner?.acceptedDocumentTypes = documentTypes
    }

    override fun setCameraModule(cameraModule: CameraFacing) {
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setCameraModule(cameraModule)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode) {
        when (cameraOrientationMode) {
            io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode.PORTRAIT -> findViewById<GalleroCameraView>(R.id.galleroCameraView).lockToPortrait(true)
            io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode.LANDSCAPE -> findViewById<GalleroCameraView>(R.id.galleroCameraView).lockToLandscape(true)
            else -> {
            }
        }
    }

    fun setIdScanner(idCardScanner: IdCardScanner) {
        idcardScanner = idCardScanner
    }

    override fun setListener(listener: IIdCardCameraView.Listener) {
        this.listener = listener
    }

    fun setSharpnessAcceptanceFactor(factor: Float) {
        idcardScanner?.sharpnessScore = factor
    }

    override fun updateState(newState: IIdCardCameraView.State) {
        state = newState
        subscribeViews()
    }
}

package app.drararo

import android.os.Handler
import android.os.Looper
import android.view.View
import app.camera.CameraStateCallback
import app.camera.SimplePictureCallback
import app.camera.TakePictureCallback
import io.gallero.sdk.ui.camera.IGalleroCameraView
import java.util.concurrent.atomic.AtomicBoolean

/**
 *  Checks multiple predicates and acts when all of them matched
 */
abstract class DraraRoController<T>(private val cameraView: IGalleroCameraView) {

    /**
     * Posts go to the main looper, so the snap runnable runs on the UI thread whatever thread
     * calls trySnap.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set when a snap is posted. Further posts are blocked until a picture callback, pause, shake
     * or disabled run clears it.
     */
    private val snapInProgress = AtomicBoolean()

    /**
     * Force autofocus before snap when triggered automatically if need
     */
    var forceAutofocusBeforeSnap = FORCE_AUTOFOCUS_BEFORE_SNAP_DEFAULT
    private var autoSnappingCallback: DraraRoCondition = NEVER_SNAP
    /**
     * A significant move aborts a pending snap through resetSnap.
     */
    private val shakeDetector = ShakeDetector((cameraView as View).context) { resetSnap() }
    private val stillnessPredicate = StillnessPredicate()

    /**
     * Set the DraraRoListener to be notified about current state
     * of stillness condition
     */
    var stateListener: DraraRoListener = NO_OP_SNAP_LISTENER
        set(value) {
            stillnessPredicate.setListener(value)
            field = value
        }

    /**
     * Predicates that can prevent auto-snap.
     * Feel free to add more if needed
     */
    private val predicates: List<SnapPredicate<Unit>> = listOf(
        shakeDetector, stillnessPredicate
    )

    /**
     * Flag showing that detectors are running, changed by the camera state callbacks
     */
    val isResumed = AtomicBoolean(false)

    /**
     * Auto-snapping will work only if enabled is true
     */
    var isEnabled = true

    private val cameraStateCallback = object : CameraStateCallback {
        override fun onCameraStarted() {
            isResumed.set(true)
            shakeDetector.start()
        }

        override fun onCameraStopped() {
            isResumed.set(false)
            handler.removeCallbacksAndMessages(null)
            snapInProgress.set(false)
            shakeDetector.stop()
        }
    }

    private val takePictureCallback = object : TakePictureCallback {
        override fun onTakePictureFinished() {
            // Drops any still-queued snap runnable so this picture can't be followed by a second
            // one from the same trigger.
            handler.removeCallbacksAndMessages(null)
            snapInProgress.set(false)
            resetPredicates()
        }
    }

    private val pictureCallback = object : SimplePictureCallback() {
        override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
            handler.removeCallbacksAndMessages(null)
            snapInProgress.set(false)
            resetPredicates()
        }
    }

    init {
        cameraView.addPictureCallback(pictureCallback)
        cameraView.addCameraStateCallback(cameraStateCallback)
        cameraView.addTakePictureCallback(takePictureCallback)
    }

    /**
     * To detach this controller from view update loop you need to call this method.
     */
    abstract fun detach()

    /**
     * Make sure everything that should be reset after final frame analysis will be reset
     */
    open fun resetPredicates() {
        stillnessPredicate.cancel()
    }

    private fun resetSnap() {
        // Acts only while a snap is pending. It restores continuous focus and clears the flag so
        // the next still period can post again.
        if (isResumed.get() && snapInProgress.get()) {
            cameraView.continuousFocus()
            handler.removeCallbacksAndMessages(null)
            snapInProgress.set(false)
        }
    }

    open fun runPredicates(parameter: T): Boolean =
        if (shakeDetector.matches(Unit)) {
            stillnessPredicate.matches(Unit)
        } else {
            stillnessPredicate.cancel()
            false
        }

    /**
     * Posts a snap if none is in progress and all predicates match
     */
    open fun trySnap(parameter: T) {
        // The flag is checked first so a pending snap doesn't advance or restart the stillness
        // timer.
        if (!snapInProgress.get() && runPredicates(parameter)) {
            snapInProgress.set(true)
            handler.post(snapRunnable)
        }
    }

    /**
     * Below API 24 autofocus is always forced before the snap, whatever forceAutofocusBeforeSnap
     * says.
     */
    private val snapRunnable = Runnable {
        if (isEnabled) {
            //snap only if autosnapping is enabled
            if (!autoSnappingCallback.canSnap()) {

                //send request for auto snapping with force autofocus if specified
                cameraView.takePicture(forceAutofocusBeforeSnap || android.os.Build.VERSION.SDK_INT < 24)
            }
        } else {
            // Releases the flag so trySnap can post again once re-enabled.
            snapInProgress.set(false)
        }
    }

    fun setAutoSnappingCallback(condition: DraraRoCondition?) {
        // Null falls back to NEVER_SNAP, so the runnable needs no null check.
        autoSnappingCallback = condition ?: NEVER_SNAP
    }

    /**
     * Sets auto-snap detection sensitivity. 1 for very sensitive, 0 for least sensitive
     * Default value is equal 0.66f
     * @param value 0-1 range value
     */
    fun setSensitivity(value: Float) = stillnessPredicate.setSensitivity(value)

    /**
     * Enable or disable auto-snapping on significant device movement
     * @param value state of shake detection
     */
    fun setShakeDetectionEnabled(value: Boolean) =
        shakeDetector.setEnabled(value)

    companion object {
        internal const val FORCE_AUTOFOCUS_BEFORE_SNAP_DEFAULT = false
    }
}

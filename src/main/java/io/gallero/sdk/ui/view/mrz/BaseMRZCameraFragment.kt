/*
 * Implements a camera screen for MRZ scanning that takes optional settings from its arguments,
 * applies them to the inflated view and presenter, and forwards presenter events to the hosting
 * activity. In onCreate, the entries of the nested CUSTOM_CONFIGURATION bundle whose keys match a
 * known parameter are copied into a map. onCreateView then inflates the layout, gives the scanner
 * to the view and walks every parameter to style or configure the view. onStart creates the beep
 * player, binds the navigator and resumes the presenter, and onStop undoes each of these. The
 * lateinit dependencies must be assigned before onCreateView and onStart read them.
 */
package io.gallero.sdk.ui.view.mrz

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import app.camera.CameraFacing

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.camera.FinderOverlayView
import io.gallero.sdk.ui.mrz.R
import io.gallero.sdk.ui.utils.CheckableImageButton
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfigurationParams

import app.mrz.MrzRecognition

abstract class BaseMRZCameraFragment : BaseFragment(), Navigable {
    /**
     * Holds parameter keys mapped to raw values, and is empty unless onCreate found a
     * configuration bundle. Each value is cast to its expected type when applied, so a value of
     * the wrong type throws ClassCastException inside onCreateView.
     */
    private var mrzCameraConfiguration: Map<String, Any> = HashMap()

    /**
     * Must be set before onCreateView, which passes it to the view; otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mrzScanner: MrzRecognition

    /**
     * FLASH_ENABLED reads this during onCreateView, so it must be assigned before the view is
     * created, not just before onStart.
     */
    lateinit var mrzCameraPresenter: MRZCameraPresenter

    lateinit var mrzCameraView: MRZCameraView

    /**
     * Copied into the presenter on every onStart, before resume is called.
     */
    lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase

    /**
     * Exists only between onStart and onStop, and only when the beep is enabled; otherwise it
     * stays null.
     */
    private var mediaPlayer: MediaPlayer? = null

    private val navigator = MRZCameraNavigator()

    /**
     * Defaults to true and can be overwritten by SUCCESS_BEEP_ENABLED in onCreateView, which runs
     * before onStart, so player creation follows the configured value.
     */
    private var playSuccessBeep = true

    init {
        // Keeps the same fragment instance across configuration changes, so the injected
        // dependencies and the configuration map survive without onCreate running again.
        retainInstance = true
    }

    override fun getNavigator(): io.gallero.sdk.ui.utils.navigator.Navigator =
            navigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments or the nested bundle may be missing, in which case the map stays empty and
        // every default is kept.
        arguments?.let {
            it.getBundle(CUSTOM_CONFIGURATION)?.let { argumentsBundle ->
                HashMap<String, Any>().run {
                    // Only keys listed in MRZScannerConfigurationParams are copied and any others
                    // are ignored. For example, a bundle holding FLASH_ENABLED=true plus an
                    // unrelated key gives a one-entry map. A known key stored with a null value
                    // makes the !! throw.
                    MRZScannerConfigurationParams.values()
                            .filter { key ->
                                argumentsBundle.containsKey(key.key)
                            }.forEach {
                                put(it.key, argumentsBundle.getSerializable(it.key)!!)
                            }
                    // Replaces the whole map rather than merging into it.
                    this@BaseMRZCameraFragment.setConfiguration(this)
                }
            }
        }

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Inflates with the activity's inflater instead of the one passed in, so a detached
        // fragment gets a null root and the !! below throws.
        val layoutInflater = activity?.layoutInflater
        val root = layoutInflater?.inflate(R.layout.gallero_sdk_fragment_mrz_camera, container, false)
        mrzCameraView = root!!.findViewById(R.id.mrzCameraView)
        // The scanner is handed to the view before the configuration is applied.
        mrzCameraView.setMrzScanner(mrzScanner)
        // Must come after mrzCameraView is assigned, because the blocks look up child views inside
        // it.
        applyConfiguration()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun applyConfiguration() {
        // Runs once for each parameter, including keys absent from the map, so cases that always
        // apply still take effect.
        MRZScannerConfigurationParams.values().forEach {
            applyConfigurationValue(it)
        }
    }

    private fun applyConfigurationValue(value: MRZScannerConfigurationParams) {
        // Each case yields a deferred block that runs only when its key is present. A case yields
        // null when it has already done its work or has nothing to do.
        val block: (Any.() -> Unit)? = when (value) {
                MRZScannerConfigurationParams.FLASH_ENABLED ->
                    {
                        {
                            mrzCameraPresenter.setFlashEnabled(mrzCameraConfiguration[value.key] as Boolean)
                        }
                    }

                MRZScannerConfigurationParams.SUCCESS_BEEP_ENABLED ->
                    {
                        {
                            playSuccessBeep = mrzCameraConfiguration[value.key] as Boolean
                        }
                    }

                MRZScannerConfigurationParams.ORIENTATION_LOCK_MODE ->
                    {
                        {
                            mrzCameraView.setCameraOrientationMode(mrzCameraConfiguration[value.key] as CameraOrientationMode)
                        }

                    }

                MRZScannerConfigurationParams.CAMERA_MODULE ->
                    {
                        {
                            mrzCameraView.setCameraModule(mrzCameraConfiguration[value.key] as CameraFacing)
                        }
                    }

                MRZScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                    {
                        val color = mrzCameraConfiguration[value.key] as Int
                        // Assumes the context is an Activity; the cast throws otherwise.
                        val window = (context as Activity).window
                        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        window?.statusBarColor = color
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Bright colours switch to dark status bar icons. For example, white
                            // has luminance 1.0 and sets the flag, while black (0.0) leaves the
                            // visibility flags untouched. The assignment replaces any other
                            // systemUiVisibility flags that were set.
                            if (ColorUtils.calculateLuminance(color) > 0.5) {
                                window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            }
                        }

                        mrzCameraView.findViewById<Toolbar>(R.id.cameraTopToolbar).setBackgroundColor(color)
                        mrzCameraView.findViewById<LinearLayout>(R.id.cameraPermissionView).setBackgroundColor(color)
                    }
                }

                // Applied always, falling back to the accent color when not configured
                MRZScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR -> {
                    // Runs immediately, not through a deferred block. It returns null so that
                    // checkIfValuePresented is skipped for this key.
                    val color = if (mrzCameraConfiguration.containsKey(value.key)) {
                        mrzCameraConfiguration[value.key] as Int
                    } else {
                        ContextCompat.getColor(context!!, R.color.gallero_sdk_colorAccent)
                    }
                    mrzCameraView.findViewById<CheckableImageButton>(R.id.flash_icon).setColorFilter(color)
                    mrzCameraView.findViewById<TextView>(R.id.cancelBtn).setTextColor(color)
                    mrzCameraView.findViewById<TextView>(R.id.camera_permission_description).setTextColor(color)
                    mrzCameraView.findViewById<Button>(R.id.enableCameraBtn).setTextColor(color)
                    mrzCameraView.findViewById<ImageView>(R.id.camera_permission_icon).setColorFilter(color)
                    null
                }

                MRZScannerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                    {
                        mrzCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).setOverlayColor(mrzCameraConfiguration[value.key] as Int)
                    }
                }
                MRZScannerConfigurationParams.FINDER_LINE_COLOR -> {
                    {
                        mrzCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).setStrokeColor(mrzCameraConfiguration[value.key] as Int)
                    }
                }

                MRZScannerConfigurationParams.FINDER_TEXT_HINT_COLOR -> {
                    {
                        mrzCameraView.findViewById<TextView>(R.id.finder_description).setTextColor(mrzCameraConfiguration[value.key] as Int)
                    }
                }

                MRZScannerConfigurationParams.FINDER_LINE_WIDTH -> {
                    {
                        mrzCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).setStrokeWidth(mrzCameraConfiguration[value.key] as Int)
                    }
                }

                MRZScannerConfigurationParams.FINDER_ASPECT_RATIO -> {
                    {
                        // Both fixed finder dimensions are set to zero before the single-ratio
                        // list is applied.
                        mrzCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).setFixedFinderWidth(0)
                        mrzCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).setFixedFinderHeight(0)

                        // update mrz camera finder frame w/h ratio:
                        (mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_ASPECT_RATIO.key] as FinderAspectRatio).let {
                            mrzCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).setRequiredAspectRatios(listOf(it))
                        }
                    }
                }
                MRZScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                    {
                        mrzCameraView.findViewById<TextView>(R.id.cancelBtn).setText(mrzCameraConfiguration[value.key] as String)
                    }
                }

                MRZScannerConfigurationParams.FINDER_TEXT_HINT -> {
                    {
                        mrzCameraView.findViewById<TextView>(R.id.finder_description).text = mrzCameraConfiguration[value.key] as String
                    }
                }
                MRZScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                    {
                        mrzCameraView.findViewById<TextView>(R.id.camera_permission_description).text = mrzCameraConfiguration[value.key] as String
                    }
                }
                MRZScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                    {
                        mrzCameraView.findViewById<Button>(R.id.enableCameraBtn).text = mrzCameraConfiguration[value.key] as String
                    }
                }

                MRZScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                    {
                        val isAllCaps = mrzCameraConfiguration[value.key] as Boolean
                        mrzCameraView.findViewById<Button>(R.id.enableCameraBtn).setAllCaps(isAllCaps)
                        mrzCameraView.findViewById<TextView>(R.id.cancelBtn).setAllCaps(isAllCaps)
                    }
                }

                else -> null
            }
        // Deferred blocks are executed only after the presence check on their key.
        block?.let { checkIfValuePresented(value, it) }
    }


    // Runs the block only when the configuration contains the given key
    private fun checkIfValuePresented(value: MRZScannerConfigurationParams, block: Any.() -> Unit): Boolean? =
            mrzCameraConfiguration.containsKey(value.key).takeIf { it }?.apply(block)


    override fun onStart() {
        super.onStart()
        // If the beep is disabled, no player is created, and finishWithResult then takes its
        // immediate path.
        if (playSuccessBeep) {
            mediaPlayer = MediaPlayer.create(context, R.raw.bleep)
        }
        activity?.let {
            // Binding happens only when the fragment is attached, so events can reach the
            // activity.
            navigator.bind(it)
        }
        // The use case must be set before resume, which receives the view.
        mrzCameraPresenter.checkCameraPermissionUseCase = checkCameraPermissionUseCase
        mrzCameraPresenter.resume(mrzCameraView)
    }

    override fun onStop() {
        super.onStop()
        // Release is guarded by the same flag used at creation, and the field is cleared so a
        // later start builds a new player.
        if (playSuccessBeep) {
            mediaPlayer?.release()
            mediaPlayer = null
        }
        // Pauses the presenter and unbinds the navigator, in the reverse order of onStart.
        mrzCameraPresenter.pause()
        navigator.unbind()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Pairs each permission with its result and accepts only a CAMERA entry equal to
            // PERMISSION_GRANTED. Empty arrays, as on a cancelled request, or a missing CAMERA
            // entry fall through to denied.
            PERMISSIONS_REQUEST_CAMERA -> {
                (permissions zip grantResults.asList()).toMap().filterKeys { it == Manifest.permission.CAMERA }.values.firstOrNull { it == PackageManager.PERMISSION_GRANTED }?.run {
                    mrzCameraPresenter.cameraPermissionGranted()
                } ?: let {
                    mrzCameraPresenter.cameraPermissionDenied()
                }
            }
        }
    }

    /**
     * Called only from onCreate, with the map built from the arguments.
     */
    private fun setConfiguration(mrzCameraConfiguration: Map<String, Any>) {
        this.mrzCameraConfiguration = mrzCameraConfiguration
    }

    private fun buildResultIntent(
            mrzRecognitionResult: MRZRecognitionResult
    ): Intent {
        val data = Intent()
        // The result is stored under the "extractedFields" extra for the caller of the activity to
        // read.
        data.putExtra("extractedFields", mrzRecognitionResult)
        return data
    }

    fun finishWithResult(mrzRecognitionResult: MRZRecognitionResult) {
        // With the beep on and a player available, setting the result and finishing wait until
        // playback completes, so the sound is not cut off by the activity closing.
        if (playSuccessBeep && mediaPlayer != null) {
            // The listener sets the result and finishes the activity once playback ends.
            mediaPlayer?.setOnCompletionListener {
                activity?.setResult(Activity.RESULT_OK, buildResultIntent(mrzRecognitionResult))
                activity?.finish()
            }
            mediaPlayer?.start()
        } else {
            activity?.setResult(Activity.RESULT_OK, buildResultIntent(mrzRecognitionResult))
            activity?.finish()
        }
    }

    /**
     * The request is made only while the fragment is attached; the answer comes back through
     * onRequestPermissionsResult with PERMISSIONS_REQUEST_CAMERA.
     */
    fun requestCameraPermission() {
        activity?.let {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSIONS_REQUEST_CAMERA)
        }
    }

    /**
     * Maps presenter events to actions on the bound BaseMRZScannerActivity. Each node pairs an
     * event matcher with an action.
     */
    private class MRZCameraNavigator : NodeNavigator<BaseMRZScannerActivity>(listOf(
            cancelSnapping(),
            cancelSnappingLicenseInvalid(),
            activateCameraPermission(),
            requestCameraPermission(),
            mrzCodeScanned()
    )) {
        companion object {
            private fun cancelSnapping() = Nodes.actionNode<BaseMRZScannerActivity>(
                    Nodes.anyOf(listOf("NAVIGATE_CANCEL_SNAPPING")),
                    { it, _ -> it.onCancelScanning() }
            )

            private fun cancelSnappingLicenseInvalid() = Nodes.actionNode<BaseMRZScannerActivity>(
                    Nodes.anyOf(listOf("NAVIGATE_CANCEL_LICENSE_INVALID")),
                    { it, _ -> it.onCancelScanninLicenseInvalid() }
            )

            /**
             * Matches on the event type rather than a string key, and hands the carried
             * recognition result to the activity.
             */
            private fun mrzCodeScanned() = Nodes.actionNode<BaseMRZScannerActivity>(
                    { event -> event is MRZCameraPresenter.MRZCodeScanned },
                    { it, event -> it.finishWithResult((event as MRZCameraPresenter.MRZCodeScanned).mrzRecognitionResult) }
            )

            /**
             * If a rationale should be shown, permission is asked again. Otherwise the user is
             * sent to the settings screen, since Android reports false here both before the first
             * request and after a permanent denial.
             */
            private fun activateCameraPermission() = Nodes.actionNode<BaseMRZScannerActivity>(
                    Nodes.anyOf(listOf("NAVIGATE_CAMERA_PERMISSION_SETTINGS")),
                    { it, _ ->
                        if (ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.CAMERA)) {
                            it.requestCameraPermission()
                        } else {
                            it.openPermissionSettings()
                        }
                    }
            )

            /**
             * Asks only when no rationale is due; when one is due, this event does nothing.
             */
            private fun requestCameraPermission() = Nodes.actionNode<BaseMRZScannerActivity>(
                    Nodes.anyOf(listOf("NAVIGATE_REQUEST_CAMERA_PERMISSION")),
                    { it, _ ->
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.CAMERA)) {
                            it.requestCameraPermission()
                        }
                    }
            )
        }
    }

    companion object {

        /**
         * Request code that onRequestPermissionsResult matches to recognise the camera request.
         */
        const val PERMISSIONS_REQUEST_CAMERA = 2726

        /**
         * Argument key under which callers put the nested bundle of configuration values read in
         * onCreate.
         */
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        const val TAG = "MRZCameraFragmentTAG"
    }
}

/*
 * Hosts a health insurance card camera screen whose look and scanner behaviour can be tuned by an
 * optional configuration bundle. onCreate turns that bundle into a key-to-value map, and
 * onCreateView inflates the layout, hands the scanner to the camera view and pushes each
 * configured value onto the scanner, presenter, view children or activity window. The scanner and
 * presenter must be assigned from outside before onCreateView, and the permission use case before
 * onStart. Between onStart and onStop the presenter drives the view, while a node navigator bound
 * to the activity turns navigation events into cancel, permission and result actions. Camera
 * permission results are routed back into the presenter.
 */
package io.gallero.sdk.ui.view.hic

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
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
import io.gallero.hicscanner.HealthInsuranceCardValidationType
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.ui.camera.AdaptiveFinderOverlayView
import io.gallero.sdk.ui.camera.FinderOverlayView
import io.gallero.sdk.ui.ehic.R
import io.gallero.sdk.ui.utils.CheckableImageButton
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfigurationParams
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import healthcard.HicScanner

abstract class BaseHealthInsuranceCardCameraFragment : BaseFragment(), Navigable {
    /**
     * Keys are the parameters' key strings; it stays empty unless onCreate finds a configuration
     * bundle, and only keys present here are applied.
     */
    private var hicCameraConfiguration: Map<String, Any> = HashMap()
    /**
     * Must be assigned before onCreateView, which passes it to the camera view and to the
     * VALIDATION_TYPE branch.
     */
    lateinit var healthInsuranceCardScanner: HicScanner

    /**
     * Copied into the presenter on every onStart, so it must be set by then.
     */
    lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase
    /**
     * Assigned in onCreateView; every configuration branch except VALIDATION_TYPE and
     * FLASH_ENABLED looks up children of this view.
     */
    lateinit var healthInsuranceCardCameraView: HealthInsuranceCardCameraView
    /**
     * Needs to be set before onCreateView if FLASH_ENABLED is configured, and before onStart in
     * every case.
     */
    lateinit var healthInsuranceCardCameraPresenter: HealthInsuranceCardCameraPresenter

    /**
     * A retained instance keeps these fields and the configuration map across activity recreation,
     * while the view is inflated and configured again each time.
     */
    init {
        retainInstance = true
    }

    /**
     * Bound to the activity only between onStart and onStop, so navigation events outside that
     * window have no activity to act on.
     */
    private val navigator = HICCameraNavigator()

    /**
     * Visits every parameter in enum declaration order, so when two parameters write the same
     * target, the later one in that order wins.
     */
    private fun applyConfiguration(){
        val healthInsuranceCardScannerConfigurationParams = HealthInsuranceCardScannerConfigurationParams.values()
        healthInsuranceCardScannerConfigurationParams.forEach {
            applyConfigurationValue(it)
        }
    }

    /**
     * Each branch casts the stored value to the type its setter needs, so a value of the wrong
     * type ends in a ClassCastException while the view is created.
     */
    private fun applyConfigurationValue(param: HealthInsuranceCardScannerConfigurationParams) {
        when (param) {
            HealthInsuranceCardScannerConfigurationParams.VALIDATION_TYPE -> {
                checkIfValuePresented(param) {
                    healthInsuranceCardScanner.setValidationType(
                        hicCameraConfiguration[param.key] as HealthInsuranceCardValidationType)
                }
            }
            HealthInsuranceCardScannerConfigurationParams.FLASH_ENABLED -> {
                checkIfValuePresented(param) {
                    healthInsuranceCardCameraPresenter.setFlashEnabled(hicCameraConfiguration.get(param.key) as Boolean)
                }
            }
            HealthInsuranceCardScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                checkIfValuePresented(param) {
                    healthInsuranceCardCameraView.setCameraOrientationMode(hicCameraConfiguration[param.key] as CameraOrientationMode)
                }
            }
            HealthInsuranceCardScannerConfigurationParams.CAMERA_MODULE -> {
                checkIfValuePresented(param) {
                    healthInsuranceCardCameraView.setCameraModule(hicCameraConfiguration[param.key] as CameraFacing)
                }
            }
            HealthInsuranceCardScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                checkIfValuePresented(param) {
                    val color = hicCameraConfiguration[param.key] as Int

                    // Assumes the fragment is attached and its context is an Activity; the cast
                    // throws otherwise.
                    val window = (context as Activity).window

                    window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window?.statusBarColor = color

                    // A light colour gets dark status bar icons, for example white has luminance
                    // 1.0 and sets the flag, while black at 0.0 leaves it alone. The assignment
                    // replaces any other system UI flags, and the step is skipped below API 23.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ColorUtils.calculateLuminance(color) > 0.5) {
                        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }

                    // The toolbar and the camera permission panel share the status bar colour, so
                    // the top area reads as one surface.
                    healthInsuranceCardCameraView.findViewById<Toolbar>(R.id.cameraTopToolbar)
                        .setBackgroundColor(color)

                    healthInsuranceCardCameraView.findViewById<LinearLayout>(R.id.cameraPermissionView)
                        .setBackgroundColor(color)
                }
            }
            // Unlike the other branches, this one runs even without a configured value and falls
            // back to the accent colour, so the top bar buttons and permission controls are always
            // tinted.
            HealthInsuranceCardScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR -> {
                val color: Int =
                    if (hicCameraConfiguration.containsKey(HealthInsuranceCardScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key))
                        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                    else
                        ContextCompat.getColor(context!!, R.color.gallero_sdk_colorAccent)
                healthInsuranceCardCameraView.findViewById<CheckableImageButton>(R.id.flash_icon).setColorFilter(color)
                healthInsuranceCardCameraView.findViewById<TextView>(R.id.cancelBtn).setTextColor(color)
                healthInsuranceCardCameraView.findViewById<TextView>(R.id.camera_permission_description).setTextColor(color)
                healthInsuranceCardCameraView.findViewById<Button>(R.id.enableCameraBtn).setTextColor(color)
                healthInsuranceCardCameraView.findViewById<ImageView>(R.id.camera_permission_icon).setColorFilter(color)
            }
            HealthInsuranceCardScannerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                checkIfValuePresented(param) {
                    // The overlay is looked up by its concrete adaptive type but is only used
                    // through the FinderOverlayView setters.
                    val finderOverlay: FinderOverlayView = healthInsuranceCardCameraView.findViewById<AdaptiveFinderOverlayView>(R.id.finder_overlay)
                    finderOverlay.setOverlayColor(hicCameraConfiguration[param.key] as Int)
                }
            }
            HealthInsuranceCardScannerConfigurationParams.FINDER_LINE_COLOR -> {
                checkIfValuePresented(param) {
                    val finderOverlay: FinderOverlayView = healthInsuranceCardCameraView.findViewById<AdaptiveFinderOverlayView>(R.id.finder_overlay)
                    finderOverlay.setStrokeColor(hicCameraConfiguration[param.key] as Int)
                }
            }
            HealthInsuranceCardScannerConfigurationParams.FINDER_TEXT_HINT_COLOR -> {
                checkIfValuePresented(param) {
                    healthInsuranceCardCameraView.findViewById<TextView>(R.id.finder_description)
                        .setTextColor(hicCameraConfiguration[param.key] as Int)
                }
            }
            // The three detection status texts are only stored on the view, which decides when to
            // show them.
            HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_FAILED_DETECTION_TEXT-> {
                checkIfValuePresented(param){
                    healthInsuranceCardCameraView.detectionStatusFailedDetectionText = hicCameraConfiguration[param.key] as String
                }
            }
            HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_FAILED_VALIDATION_TEXT -> {
                checkIfValuePresented(param){
                    healthInsuranceCardCameraView.detectionStatusFailedValidationText = hicCameraConfiguration[param.key] as String
                }
            }
            HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_SUCCESS_TEXT -> {
                checkIfValuePresented(param){
                    healthInsuranceCardCameraView.detectionStatusSuccessText = hicCameraConfiguration[param.key] as String
                }
            }
            HealthInsuranceCardScannerConfigurationParams.FINDER_LINE_WIDTH -> {
                checkIfValuePresented(param) {
                    val finderOverlay: FinderOverlayView = healthInsuranceCardCameraView.findViewById<AdaptiveFinderOverlayView>(R.id.finder_overlay)
                    // The width is read as an Int and handed on unchanged; its unit depends on the
                    // overlay's setter.
                    finderOverlay.setStrokeWidth(hicCameraConfiguration[param.key] as Int)
                }
            }
            HealthInsuranceCardScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                checkIfValuePresented(param) {
                    healthInsuranceCardCameraView.findViewById<TextView>(R.id.cancelBtn)
                        .setText(hicCameraConfiguration[param.key] as String)
                }
            }
            // The hint is both shown at once and kept as the view's default status text.
            HealthInsuranceCardScannerConfigurationParams.FINDER_TEXT_HINT -> {
                checkIfValuePresented(param) {
                    healthInsuranceCardCameraView.findViewById<TextView>(R.id.finder_description)
                        .setText(hicCameraConfiguration[param.key] as String)
                    healthInsuranceCardCameraView.detectionStatusDefaultText = hicCameraConfiguration[param.key] as String
                }
            }
            HealthInsuranceCardScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                checkIfValuePresented(param) {
                    healthInsuranceCardCameraView.findViewById<TextView>(R.id.camera_permission_description)
                        .setText(hicCameraConfiguration[param.key] as String)
                }
            }
            HealthInsuranceCardScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                checkIfValuePresented(param) {
                    healthInsuranceCardCameraView.findViewById<Button>(R.id.enableCameraBtn)
                        .setText(hicCameraConfiguration[param.key] as String)
                }
            }
            HealthInsuranceCardScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                checkIfValuePresented(param) {
                    val value = hicCameraConfiguration[param.key] as Boolean

                    healthInsuranceCardCameraView.findViewById<TextView>(R.id.cancelBtn).isAllCaps = value
                    healthInsuranceCardCameraView.findViewById<Button>(R.id.enableCameraBtn).isAllCaps = value
                }
            }
            else -> {}
        }
    }

    /**
     * The recognition result travels back to the caller under the "extractedFields" extra.
     */
    private fun buildResultIntent(healthInsuranceCardRecognitionResult: HealthInsuranceCardRecognitionResult) =
        Intent().apply {
            putExtra("extractedFields", healthInsuranceCardRecognitionResult)
        }

    private fun setConfiguration(hicCameraConfiguration: Map<String, Any>) {
        this.hicCameraConfiguration = hicCameraConfiguration
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only keys that match a known parameter are copied, so unknown bundle keys are ignored.
        // For example, a bundle holding FLASH_ENABLED as true and an unrelated "foo" gives a
        // one-entry map. A known key that maps to null fails the non-null assertion.
        arguments?.getBundle(CUSTOM_CONFIGURATION)?.let { bundle ->
            setConfiguration(
                HealthInsuranceCardScannerConfigurationParams.values()
                    .filter { bundle.containsKey(it.key) }.associateByTo(
                        HashMap<String, Any>(),
                        keySelector = { key -> key.key },
                        valueTransform = { value ->
                            bundle.getSerializable(value.key)!! })
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses the activity's inflater instead of the given one and throws if the fragment is
        // detached; attachToRoot is false because the fragment returns the view itself.
        val view = this.activity!!.layoutInflater.inflate(
            R.layout.gallero_sdk_fragment_hic_camera,
            container,
            false
        )

        // The scanner has to reach the view before applyConfiguration runs, so later settings act
        // on a view that already holds it.
        healthInsuranceCardCameraView =view.findViewById<HealthInsuranceCardCameraView>(R.id.hicCameraView).also {
            it.setHicScanner(healthInsuranceCardScanner)
        }

        // Must follow the view assignment, since nearly every branch looks up children of the
        // camera view.
        applyConfiguration()

        return view
    }

    /**
     * Only defers to the superclass; the view reference is replaced on the next onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Results for other request codes are ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            // Pairs each permission with its grant code; toMap keeps the last entry if a
            // permission repeats.
            val p = permissions.zip(grantResults.toList()).toMap()
            val cameraPermissions = mutableMapOf<String, Int>()
            p.forEach { (permission, grant) ->
                if (permission == Manifest.permission.CAMERA) cameraPermissions += permission to grant
            }
            // Any granted CAMERA entry counts as granted. An empty result, such as a cancelled
            // request, leaves the map empty and is reported as denied.
            if (cameraPermissions.values.firstOrNull { grant -> grant == PackageManager.PERMISSION_GRANTED } != null)
                healthInsuranceCardCameraPresenter.cameraPermissionGranted()
            else
                healthInsuranceCardCameraPresenter.cameraPermissionDenied()
        }
    }

    /**
     * The navigator is bound and the use case injected before resume, so events the presenter
     * raises while resuming already have an activity to act on.
     */
    override fun onStart() {
        super.onStart()
        activity?.let { navigator.bind(it) }
        healthInsuranceCardCameraPresenter.checkCameraPermissionUseCase = checkCameraPermissionUseCase
        healthInsuranceCardCameraPresenter.resume(healthInsuranceCardCameraView)
    }

    override fun onStop() {
        super.onStop()
        // The presenter is paused before the navigator unbinds, so it should stop raising events
        // before the activity goes away.
        healthInsuranceCardCameraPresenter.pause()
        navigator.unbind()
    }

    /**
     * Does nothing while detached; the answer comes back through onRequestPermissionsResult with
     * PERMISSIONS_REQUEST_CAMERA.
     */
    fun requestCameraPermission() {
        if (activity != null) {
            requestPermissions(arrayOf(android.Manifest.permission.CAMERA), PERMISSIONS_REQUEST_CAMERA)
        }
    }

    /**
     * Lets callers that only know Navigable reach this fragment's navigator.
     */
    override fun getNavigator(): Navigator = navigator

    companion object {
        /**
         * Request code used to recognise this fragment's own camera permission results.
         */
        const val PERMISSIONS_REQUEST_CAMERA = 2726
        const val TAG = "HealthInsuranceCardCameraFragmentTAG"
        /**
         * Argument key under which callers pass the configuration bundle read in onCreate.
         */
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
    }

    // Runs the block only when the configuration holds a value for the given parameter.
    private fun checkIfValuePresented(value: HealthInsuranceCardScannerConfigurationParams, block: Any.() -> Unit): Boolean? =
        hicCameraConfiguration.containsKey(value.key).takeIf { it }?.also { block(it) }

    /**
     * Each node pairs a matcher on the navigation data with an action run on the bound scanner
     * activity.
     */
    private class HICCameraNavigator :
        NodeNavigator<BaseHealthInsuranceCardScannerActivity>(
            listOf(
                cancelSnapping(),
                cancelSnappingLicenseInvalid(),
                activateCameraPermission(),
                requestCameraPermission(),
                hicScanned()
            )
        ) {
        companion object {
            /**
             * Asks again while Android says a rationale should be shown; otherwise it opens the
             * app's permission settings, the route left when the system will no longer show the
             * prompt.
             */
            private fun activateCameraPermission(): NodeNavigator.NavigationNode<BaseHealthInsuranceCardScannerActivity> =
                Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_CAMERA_PERMISSION_SETTINGS"))) { activity, _ ->
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) activity.requestCameraPermission() else activity.openPermissionSettings()

                }

            /**
             * Prompts only when no rationale is due, such as before the first request; when a
             * rationale is due it does nothing.
             */
            private fun requestCameraPermission(): NodeNavigator.NavigationNode<BaseHealthInsuranceCardScannerActivity> =
                Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_REQUEST_CAMERA_PERMISSION"))) { activity, _ ->
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA))
                        activity.requestCameraPermission()
                }

            /**
             * Forwards a user cancel to the activity.
             */
            private fun cancelSnapping(): NodeNavigator.NavigationNode<BaseHealthInsuranceCardScannerActivity> =
                Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_CANCEL_SNAPPING"))) { activity, _ ->
                    activity.onCancelScanning()
                }

            /**
             * Forwards a cancel caused by an invalid licence to the activity.
             */
            private fun cancelSnappingLicenseInvalid(): NodeNavigator.NavigationNode<BaseHealthInsuranceCardScannerActivity> =
                Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_CANCEL_LICENSE_INVALID"))) { activity, _ ->
                    activity.onCancelScanninLicenseInvalid()
                }

            /**
             * Matched by the type of the data instead of a string key, which lets the node cast it
             * safely and pass the recognition result on.
             */
            private fun hicScanned(): NodeNavigator.NavigationNode<BaseHealthInsuranceCardScannerActivity> =
                Nodes.actionNode({ it is HealthInsuranceCardCameraPresenter.HealthInsuranceCardScanned }) { activity, data ->
                    activity.finishWithResult((data as HealthInsuranceCardCameraPresenter.HealthInsuranceCardScanned).healthInsuranceCardRecognitionResult)
                }
        }
    }

    /**
     * Sets RESULT_OK with the result intent and closes the activity; both calls are skipped when
     * the fragment is detached.
     */
    fun finishWithResult(healthInsuranceCardRecognitionResult: HealthInsuranceCardRecognitionResult) {
        activity?.setResult(Activity.RESULT_OK, buildResultIntent(healthInsuranceCardRecognitionResult))
        activity?.finish()
    }
}

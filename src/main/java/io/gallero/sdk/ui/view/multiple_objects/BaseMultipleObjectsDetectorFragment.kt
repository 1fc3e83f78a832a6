/*
 * Hosts the multiple-objects camera screen. It reads an optional configuration bundle from the
 * fragment arguments, inflates the detector layout and pushes each stored value into the camera
 * view, its child widgets, the presenter or the window. The host must assign
 * multipleObjectsDetector and presenter before the view is created, because onCreateView and
 * applyConfiguration use them at once; checkCameraPermissionUseCase is needed by onStart. Between
 * onStart and onStop the presenter runs against the camera view while a private node navigator is
 * bound to the activity. That navigator turns navigation events into calls on a
 * BaseMultipleObjectsDetectorActivity, such as cancelling, saving or asking for the camera
 * permission.
 */
package io.gallero.sdk.ui.view.multiple_objects

import android.Manifest
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import app.camera.CameraFacing
import app.camera.PreviewMode

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.multipleobjects.MultiplePolygonsView
import io.gallero.sdk.ui.multipleobjects.R
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.gallero.sdk.ui.utils.CheckableImageButton
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfiguration
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfigurationParams

/**
 * Snapping Screen Fragment
 */
abstract class BaseMultipleObjectsDetectorFragment : BaseFragment(), Navigable {

    /**
     * Event-to-activity nodes; bound in onStart, unbound in onStop, and returned by getNavigator.
     */
    private val detectorNavigator = MultipleObjectsDetectorNavigator()

    /**
     * Assigned in onCreateView from the inflated layout; applyConfiguration, onStart and every
     * findViewById lookup below depend on it, so none of them may run before the view exists.
     */
    private lateinit var cameraView: MultipleObjectsDetectorView
    /**
     * Injected by the host and copied onto the presenter at every onStart, so a replaced instance
     * takes effect on the next start.
     */
    lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase
    /**
     * Must be set before onCreateView: applyConfiguration reaches it through presenter.run for the
     * flash, batch, shutter sound and object limit entries even when those keys are absent.
     */
    lateinit var presenter: MultipleObjectsDetectorPresenter
    /**
     * Handed to the camera view right after inflation, so it must be assigned before onCreateView
     * runs.
     */
    lateinit var multipleObjectsDetector: MultipleObjectsDetector

    /**
     * Values keyed by each parameter's key string. While the map is empty, only the top bar button
     * colors branch changes anything, and it uses resource defaults.
     */
    private var componentConfiguration: Map<String, Any> = hashMapOf()


    companion object {
        // Argument key under which callers place a nested Bundle of configuration values, read in
        // onCreate.
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"

        // Request code sent with the camera permission request, so the result delivered to this
        // fragment carries the same code.
        const val PERMISSIONS_REQUEST_CAMERA = 2797
        const val TAG = "MultipleObjectsDetectorFragmentTAG"
    }

    init {
        // A retained fragment keeps this instance, with its injected fields and parsed
        // configuration, across configuration changes, and onCreate is not called again for it.
        retainInstance = true
    }

    /**
     * Walks every parameter enum value and applies each stored value to its target; the expected
     * type comes from the lambda parameter each branch gives ifSet. Example: with only
     * FLASH_ENABLED = true stored, the pass calls presenter.setFlashEnabled(true), rebuilds the
     * top bar button colors from resource defaults and skips every other branch.
     */
    private fun applyConfiguration() {

        for (param in MultipleObjectsDetectorConfigurationParams.values()) {
            when (param) {
                MultipleObjectsDetectorConfigurationParams.FLASH_ENABLED ->
                    presenter.run {
                        ifSet(MultipleObjectsDetectorConfigurationParams.FLASH_ENABLED) { used: Boolean ->
                            setFlashEnabled(used)
                        }
                    }

                MultipleObjectsDetectorConfigurationParams.ORIENTATION_LOCK_MODE ->
                    cameraView.run {
                        ifSet(MultipleObjectsDetectorConfigurationParams.ORIENTATION_LOCK_MODE) { used: CameraOrientationMode ->
                            setCameraOrientationMode(used)
                        }
                    }

                // Title strings are written straight onto the CheckedTextView labels inside the
                // batch and flash buttons, replacing the layout text.
                MultipleObjectsDetectorConfigurationParams.BATCH_BUTTON_TITLE ->
                        ifSet(MultipleObjectsDetectorConfigurationParams.BATCH_BUTTON_TITLE) { buttonText: String ->
                            val batchButton = cameraView.findViewById<CheckedTextView>(R.id.batchButtonText)
                            batchButton.text = buttonText
                        }

                MultipleObjectsDetectorConfigurationParams.FLASH_BUTTON_TITLE ->
                        ifSet(MultipleObjectsDetectorConfigurationParams.FLASH_BUTTON_TITLE) { buttonText: String ->
                            val flashButton = cameraView.findViewById<CheckedTextView>(R.id.flashButtonText)
                            flashButton.text = buttonText
                        }

                MultipleObjectsDetectorConfigurationParams.PAGE_COUNTER_BUTTON_TITLE_FORMAT ->
                        cameraView.run {
                            ifSet(MultipleObjectsDetectorConfigurationParams.PAGE_COUNTER_BUTTON_TITLE_FORMAT) { titleFormat: String ->
                                setSaveButtonFormat(titleFormat)
                            }
                        }

                // A stored true sets GONE, so the flash button is hidden and takes no space; false
                // sets VISIBLE.
                MultipleObjectsDetectorConfigurationParams.FLASH_BUTTON_HIDDEN ->
                        ifSet(MultipleObjectsDetectorConfigurationParams.FLASH_BUTTON_HIDDEN) { visible: Boolean ->
                            val flashButton = cameraView.findViewById<CheckableFrameLayout>(R.id.flashButton)
                            flashButton.visibility = if (visible) View.GONE else View.VISIBLE
                        }

                // Same true-to-GONE mapping as the flash button, applied to the batch button
                // container.
                MultipleObjectsDetectorConfigurationParams.BATCH_BUTTON_HIDDEN ->
                            ifSet(MultipleObjectsDetectorConfigurationParams.BATCH_BUTTON_HIDDEN) { visible: Boolean ->
                                val batchButton = cameraView.findViewById<CheckableFrameLayout>(R.id.batchButton)
                                batchButton.visibility = if (visible) View.GONE else View.VISIBLE
                            }

                MultipleObjectsDetectorConfigurationParams.BATCH_ENABLED ->
                    presenter.run {
                        ifSet(MultipleObjectsDetectorConfigurationParams.BATCH_ENABLED) { used: Boolean ->
                            setBatchEnabled(used)
                        }
                    }
                MultipleObjectsDetectorConfigurationParams.SHUTTER_SOUND_ENABLED ->
                    presenter.run {
                        ifSet(MultipleObjectsDetectorConfigurationParams.SHUTTER_SOUND_ENABLED) { used: Boolean ->
                            setShutterSoundEnabled(used)
                        }
                    }
                MultipleObjectsDetectorConfigurationParams.MAX_NUMBER_OF_OBJECTS ->
                    presenter.run {
                        ifSet(MultipleObjectsDetectorConfigurationParams.MAX_NUMBER_OF_OBJECTS) { used: Int ->
                            setMaxScannedObjects(used)
                        }
                    }
                MultipleObjectsDetectorConfigurationParams.CAMERA_PREVIEW_MODE ->
                    cameraView.run {
                        ifSet(MultipleObjectsDetectorConfigurationParams.CAMERA_PREVIEW_MODE) { used: PreviewMode ->
                            setCameraPreviewMode(used)
                        }
                    }
                MultipleObjectsDetectorConfigurationParams.CAMERA_MODULE ->
                    cameraView.run {
                        ifSet(MultipleObjectsDetectorConfigurationParams.CAMERA_MODULE) { used: CameraFacing ->
                            setCameraModule(used)
                        }
                    }
                // Converts the stored range into detector params from its minimum and maximum,
                // e.g. a range of 0.5 to 2.0 becomes Params(0.5, 2.0) on the camera view.
                MultipleObjectsDetectorConfigurationParams.DETECT_OBJECT_ASPECT_RATIO_RANGE ->
                    ifSet(MultipleObjectsDetectorConfigurationParams.DETECT_OBJECT_ASPECT_RATIO_RANGE) { used: MultipleObjectsDetectorConfiguration.AspectRatioRange ->
                        cameraView.setMultipleObjectsDetectorParams(MultipleObjectsDetector.Params(used.minimumAspectRatio, used.maximumAspectRatio))
                    }

                // Line width, stroke color and fill color all go to the same MultiplePolygonsView
                // found by id, each read as a stored Int.
                MultipleObjectsDetectorConfigurationParams.POLYGON_LINE_WIDTH ->
                    ifSet(MultipleObjectsDetectorConfigurationParams.POLYGON_LINE_WIDTH) { used: Int ->
                        cameraView.findViewById<MultiplePolygonsView>(R.id.polygonView).setStrokeWidth(used)
                    }
                MultipleObjectsDetectorConfigurationParams.POLYGON_COLOR ->
                    ifSet(MultipleObjectsDetectorConfigurationParams.POLYGON_COLOR) { used: Int ->
                        cameraView.findViewById<MultiplePolygonsView>(R.id.polygonView).setStrokeColor(used)
                    }
                MultipleObjectsDetectorConfigurationParams.POLYGON_BACKGROUND_COLOR ->
                    cameraView.findViewById<MultiplePolygonsView>(R.id.polygonView).run {
                        ifSet(MultipleObjectsDetectorConfigurationParams.POLYGON_BACKGROUND_COLOR) { used: Int ->
                            setFillColor(used)
                        }
                    }
                MultipleObjectsDetectorConfigurationParams.SHUTTER_BUTTON_OUTER_COLOR ->
                    cameraView.findViewById<ShutterButton>(R.id.shutterButton).run {

                        ifSet(MultipleObjectsDetectorConfigurationParams.SHUTTER_BUTTON_OUTER_COLOR) { used: Int ->
                            setShutterButtonManualOuterColor(used)
                        }
                    }
                MultipleObjectsDetectorConfigurationParams.SHUTTER_BUTTON_INNER_COLOR ->
                    cameraView.findViewById<ShutterButton>(R.id.shutterButton).run {

                        ifSet(MultipleObjectsDetectorConfigurationParams.SHUTTER_BUTTON_INNER_COLOR) { used: Int ->
                            setShutterButtonManualInnerColor(used)
                        }
                    }
                // One stored color paints both the system status bar and the top toolbar.
                MultipleObjectsDetectorConfigurationParams.TOP_BAR_BACKGROUND_COLOR ->
                    ifSet(MultipleObjectsDetectorConfigurationParams.TOP_BAR_BACKGROUND_COLOR) { used: Int ->

                        run {
                            // Casts the context to Activity to reach its window; the status bar
                            // color only shows because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added
                            // first.
                            val window = (this.context as Activity).window
                            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                            window?.statusBarColor = used
                            // The light status bar flag exists only from API 23, so older versions
                            // keep the default light icons whatever the color.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Luminance runs from 0 for black to 1 for white; above 0.5 dark
                                // icons are requested, e.g. white (1.0) switches them while a dark
                                // grey near 0.2 does not. Assigning systemUiVisibility replaces
                                // the decor view's previous flags with this one alone.
                                if (ColorUtils.calculateLuminance(used) > 0.5) {
                                    window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                }
                            }
                        }
                        val toolbar = cameraView.findViewById<Toolbar>(R.id.topToolbar)
                        toolbar.setBackgroundColor(used)
                    }

                // Both enum entries share this branch, so it runs twice per pass with the same
                // result, and it runs even when neither key is stored.
                MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR,
                MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR ->
                    run {
                        // Each color falls back on its own: storing only the active color still
                        // takes the inactive one from resources.
                        val colorActive = if (componentConfiguration.containsKey(MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key))
                            this.componentConfiguration[MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key] as Int
                        else ContextCompat.getColor(context!!, R.color.gallero_sdk_colorAccent)

                        val colorInactive = if (componentConfiguration.containsKey(MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key))
                            this.componentConfiguration[MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                        else ContextCompat.getColor(context!!, R.color.gallero_sdk_camera_tool_button_color_inactive)

                        // A ColorStateList uses the first state set that matches, so pressed wins
                        // over checked: a pressed but unchecked button shows colorActive, an idle
                        // checked one colorActive, an idle unchecked one colorInactive.
                        val horizontalText = ColorStateList(
                            arrayOf(
                                intArrayOf(android.R.attr.state_pressed),
                                intArrayOf(android.R.attr.state_checked),
                                intArrayOf(-android.R.attr.state_checked)
                            ),
                            intArrayOf(colorActive, colorActive, colorInactive)
                        )

                        // The same list tints the icon and label of both the flash and batch
                        // buttons, so each pair changes color together with its checked state.
                        cameraView.findViewById<CheckableImageButton>(R.id.flashButtonIcon).let {
                            it.setColorFilter(horizontalText)
                        }
                        cameraView.findViewById<CheckedTextView>(R.id.flashButtonText).let {
                            it.setTextColor(horizontalText)
                        }

                        cameraView.findViewById<CheckableImageButton>(R.id.batchButtonIcon).let {
                            it.setColorFilter(horizontalText)
                        }
                        cameraView.findViewById<CheckedTextView>(R.id.batchButtonText).let {
                            it.setTextColor(horizontalText)
                        }
                    }
                // The bottom bar color also goes to the camera permission panel, giving both one
                // background.
                MultipleObjectsDetectorConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR ->
                    ifSet(MultipleObjectsDetectorConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR) { used: Int ->
                        cameraView.findViewById<Toolbar>(R.id.bottomToolbar).setBackgroundColor(used)
                        cameraView.findViewById<LinearLayout>(R.id.cameraPermissionView).setBackgroundColor(used)
                    }
                // One color drives the save and cancel labels, the save button's icons and the
                // permission panel's description, button text and icon.
                MultipleObjectsDetectorConfigurationParams.BOTTOM_BAR_BUTTONS_COLOR ->
                    ifSet(MultipleObjectsDetectorConfigurationParams.BOTTOM_BAR_BUTTONS_COLOR) { used: Int ->
                        // Text color
                        cameraView.findViewById<TextView>(R.id.saveButton).setTextColor(used)
                        val button = cameraView.findViewById<TextView>(R.id.saveButton)
                        val drawables = button.compoundDrawables

                        // compoundDrawables holds four slots with null where no drawable is set,
                        // hence the safe call; SRC_IN keeps each drawable's shape and replaces its
                        // pixels with the color.
                        for (drawable in drawables) {
                            drawable?.setColorFilter(used, PorterDuff.Mode.SRC_IN)
                        }
                        cameraView.findViewById<TextView>(R.id.cancelButton).setTextColor(used)

                        // for camera permission fragment
                        cameraView.findViewById<TextView>(R.id.camera_permission_description).setTextColor(used)
                        cameraView.findViewById<Button>(R.id.enableCameraBtn).setTextColor(used)
                        cameraView.findViewById<ImageView>(R.id.camera_permission_icon).setColorFilter(used)
                    }
                MultipleObjectsDetectorConfigurationParams.CAMERA_BACKGROUND_COLOR ->
                    ifSet(MultipleObjectsDetectorConfigurationParams.CAMERA_BACKGROUND_COLOR) { used: Int ->
                        cameraView.findViewById<ConstraintLayout>(R.id.multipleObjectsDetectorRootView).setBackgroundColor(used)
                    }
                MultipleObjectsDetectorConfigurationParams.CANCEL_BUTTON_TITLE ->
                    ifSet(MultipleObjectsDetectorConfigurationParams.CANCEL_BUTTON_TITLE) { used: String ->
                        cameraView.findViewById<TextView>(R.id.cancelButton).text = used
                    }
                MultipleObjectsDetectorConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE ->
                        ifSet(MultipleObjectsDetectorConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE) { used: String ->
                            cameraView.findViewById<Button>(R.id.enableCameraBtn).text = used
                        }
                MultipleObjectsDetectorConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT
                -> ifSet(MultipleObjectsDetectorConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT) { used: String ->
                    cameraView.findViewById<TextView>(R.id.camera_permission_description).text = used
                }

                // The same all-caps setting goes to the cancel, save and enable-camera buttons.
                MultipleObjectsDetectorConfigurationParams.USE_BUTTONS_ALL_CAPS
                -> ifSet(MultipleObjectsDetectorConfigurationParams.USE_BUTTONS_ALL_CAPS) { used: Boolean ->
                    cameraView.findViewById<TextView>(R.id.cancelButton).isAllCaps = used
                    cameraView.findViewById<TextView>(R.id.saveButton).isAllCaps = used
                    cameraView.findViewById<Button>(R.id.enableCameraBtn).isAllCaps = used
                }

                else -> {
                }

            }
        }
    }

    /**
     * Runs the action only when the key is present, casting the stored value to T, the type the
     * caller's lambda declares; the cast is unchecked, so a stored value of another type fails
     * with ClassCastException when the lambda receives it.
     */
    private fun <T> ifSet(param: MultipleObjectsDetectorConfigurationParams, used: (T) -> Unit) {
        if (componentConfiguration.containsKey(param.key)) {
            // The map holds only non-null values and the key was just checked, so this !! does not
            // throw.
            used(componentConfiguration[param.key]!! as T)
        }
    }

    /**
     * Replaces the whole configuration rather than merging into it.
     */
    private fun setConfiguration(configuration: Map<String, Any>) {
        componentConfiguration = configuration
    }

    /**
     * Returns the same navigator instance that onStart binds and onStop unbinds.
     */
    override fun getNavigator(): Navigator
        = detectorNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Only a nested Bundle under CUSTOM_CONFIGURATION is read; without arguments or
            // without that bundle the configuration stays empty.
            it.getBundle(CUSTOM_CONFIGURATION)?.let { bundle: Bundle ->
                val map = hashMapOf<String, Any>()
                // Copies only keys that match a parameter enum key, so other keys in the bundle
                // are ignored; each value is read as Serializable, and a key holding null throws
                // on the !!.
                MultipleObjectsDetectorConfigurationParams.values()
                        .filter { bundle.containsKey(it.key) }
                        .onEach { map[it.key] = bundle.getSerializable(it.key)!! }

                // Runs once per instance because the fragment is retained, so the map is parsed
                // only at first creation.
                setConfiguration(map)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates through the activity's inflater, using the container for layout params without
        // attaching; with no activity, root is null and the !! below throws.
        val root: View? = activity?.layoutInflater?.inflate(R.layout.gallero_sdk_fragment_multiple_objects_detector, container, false)

        cameraView = root!!.findViewById(R.id.multipleObjectsDetectorView)
        // The detector is attached before applyConfiguration pushes any values into the camera
        // view.
        cameraView.setMultipleObjectsDetector(multipleObjectsDetector)

        // Applied on every view creation, so a view rebuilt after a configuration change gets the
        // stored values again.
        applyConfiguration()
        return root
    }

    /**
     * Adds nothing to the superclass behavior.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The navigator is bound before the presenter resumes and unbound only after it pauses, so it
     * stays bound the whole time the presenter runs; with no activity attached it stays unbound
     * while the presenter still resumes.
     */
    override fun onStart() {
        super.onStart()
        activity?.let {
            detectorNavigator.bind(it)
        }
        presenter.checkCameraPermissionUseCase = checkCameraPermissionUseCase
        presenter.resume(cameraView)
    }

    /**
     * Reverse order of onStart: pause the presenter, unbind the navigator, then the superclass.
     */
    override fun onStop() {
        presenter.pause()
        detectorNavigator.unbind()
        super.onStop()
    }

    /**
     * Issues the request through the fragment, so the result reaches this fragment's
     * onRequestPermissionsResult with PERMISSIONS_REQUEST_CAMERA; nothing happens when no activity
     * is attached.
     */
    fun requestCameraPermission() {
        activity?.let {
            requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    PERMISSIONS_REQUEST_CAMERA)
        }
    }

    // Navigation

    private class MultipleObjectsDetectorNavigator : NodeNavigator<BaseMultipleObjectsDetectorActivity>(listOf(cancel(), cancelSnappingLicenseInvalid(), activateCameraPermission(), saveAndCloseSnapping(), requestCameraPermission())) {
        /**
         * Each factory builds one node pairing an event matcher with an action on the bound
         * activity; NodeNavigator receives them as cancel, license invalid, permission settings,
         * save and close, then permission request.
         */
        companion object {

            /**
             * Matches the cancel event name and delegates to the activity, ignoring the event
             * data.
             */
            private fun cancel(): NodeNavigator.NavigationNode<BaseMultipleObjectsDetectorActivity> = Nodes.actionNode(
                    Nodes.anyOf(listOf("MULTIPLE_DETECTOR_NAVIGATE_CANCEL_SNAPPING"))
            ) { activity: BaseMultipleObjectsDetectorActivity, _: Any ->
                activity.onCancelSnapping()
            }

            /**
             * Like cancel, but for the license-invalid cancel event name, calling the activity's
             * own handler for that case.
             */
            private fun cancelSnappingLicenseInvalid(): NodeNavigator.NavigationNode<BaseMultipleObjectsDetectorActivity> = Nodes.actionNode(
                    Nodes.anyOf(listOf("MULTIPLE_DETECTOR_NAVIGATE_CANCEL_LICENSE_INVALID"))
            ) { activity: BaseMultipleObjectsDetectorActivity, _: Any ->
                activity.onCancelSnappingLicenseInvalid()
            }

            /**
             * shouldShowRequestPermissionRationale is false before the first request and after a
             * permanent denial, so this node asks only then and does nothing while a rationale is
             * due.
             */
            private fun requestCameraPermission(): NodeNavigator.NavigationNode<BaseMultipleObjectsDetectorActivity> = Nodes.actionNode(
                    Nodes.anyOf(listOf("MULTIPLE_DETECTOR_NAVIGATE_REQUEST_CAMERA_PERMISSION"))
            ) { activity: BaseMultipleObjectsDetectorActivity, _: Any ->
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA).not()) {
                    activity.requestCameraPermission()
                }
            }

            /**
             * Inverse of the request node: when a rationale is due (denied once, not permanently)
             * it asks again; otherwise it opens the system settings, e.g. after "Don't ask again"
             * no dialog would appear, so settings is the only route.
             */
            private fun activateCameraPermission(): NodeNavigator.NavigationNode<BaseMultipleObjectsDetectorActivity> = Nodes.actionNode(
                    Nodes.anyOf(listOf("MULTIPLE_DETECTOR_NAVIGATE_CAMERA_PERMISSION_SETTINGS"))
            ) { activity: BaseMultipleObjectsDetectorActivity, _: Any ->
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    activity.requestCameraPermission()
                } else {
                    activity.openPermissionSettings()
                }
            }

            /**
             * Matches by event type instead of by name, then casts the payload to
             * SaveAndFinishSnapping for the activity's save handler; a payload of another type
             * throws at that cast.
             */
            private fun saveAndCloseSnapping(): NodeNavigator.NavigationNode<BaseMultipleObjectsDetectorActivity> = Nodes.actionNode(
                    { event: Any -> event is MultipleObjectsDetectorPresenter.Companion.SaveAndFinishSnapping }
            ) { activity: BaseMultipleObjectsDetectorActivity, data: Any ->
                activity.saveAndCloseSnapping(data as MultipleObjectsDetectorPresenter.Companion.SaveAndFinishSnapping)
            }

        }
    }

}

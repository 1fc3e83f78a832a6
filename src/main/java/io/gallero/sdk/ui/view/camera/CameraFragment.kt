/*
 * Hosts the document scanner camera screen: it builds its own dependency component, takes a map of
 * serializable settings from its arguments, and pushes each setting into the presenter, the
 * inflated camera view, its child views or the activity window. The calls run in a fixed order.
 * onCreate injects the presenter and copies the recognised settings into cameraConfiguration.
 * onCreateView inflates the layout, stores cameraView and applies the settings to it. onStart
 * binds the navigator and resumes the presenter with that view, and onStop pauses the presenter
 * and unbinds the navigator. Camera permission requests and their results are routed back to the
 * presenter, and event names are mapped to activity handlers by the nested navigator.
 */
package io.gallero.sdk.ui.view.camera

import android.Manifest
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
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
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import io.gallero.sdk.R
import app.camera.CameraFacing
import app.camera.PreviewMode as CameraPreviewMode
import io.gallero.sdk.camera.GalleroCameraView
import app.page.PageProcessor
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.PolygonView
import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.di.components.CameraComponent
import io.gallero.sdk.ui.di.components.DaggerCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.gallero.sdk.ui.utils.CheckableImageButton
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerAccessibilityConfiguration
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams.*
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import java.io.Serializable
import javax.inject.Inject

class CameraFragment : BaseFragment(), Navigable {

    companion object {
        /**
         * Request code passed to requestPermissions and matched again in
         * onRequestPermissionsResult; results arriving with any other code are ignored there.
         */
        const val PERMISSIONS_REQUEST_CAMERA = 2727

        const val TAG = "CameraFragmentTAG"

        /**
         * Argument key of the nested bundle that holds the settings; newInstance writes it and
         * onCreate reads it back.
         */
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"

        /**
         * Each map entry becomes one serializable entry of a nested bundle. Keys that match no
         * DocumentScannerConfigurationParams key are stored but later dropped by the filter in
         * onCreate. An empty map still yields a nested bundle, which leaves the configuration
         * empty; the top bar button colours are then still applied from resource defaults.
         */
        fun newInstance(scannerConfiguration: Map<String, Serializable>): CameraFragment {
            val fragment = CameraFragment()
            val args = Bundle().apply {
                putBundle(CUSTOM_CONFIGURATION, Bundle().apply {
                    scannerConfiguration.forEach {
                        putSerializable(it.key, it.value)
                    }
                })
            }
            fragment.arguments = args
            return fragment
        }
    }

    init {
        // A retained fragment survives configuration changes such as rotation, so
        // cameraConfiguration and the injected fields carry over and only the view is rebuilt.
        retainInstance = true
    }

    /**
     * Built once in onCreate; it supplies the two injected fields below.
     */
    private lateinit var cameraComponent: CameraComponent

    /**
     * Both lateinit fields are filled by cameraComponent.inject in onCreate; reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var cameraPresenter: CameraPresenter
    @Inject lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase

    /**
     * Assigned in onCreateView; applyConfiguration and onStart both depend on it being set first.
     */
    lateinit var cameraView: CameraView
    private val navigator = CameraNavigator()
    /**
     * Maps each parameter key to its value. Each branch of applyConfiguration casts the value to
     * one exact type, so a value of another boxed type throws ClassCastException.
     */
    private var cameraConfiguration: Map<String, Any> = HashMap()

    /**
     * Walks every parameter in enum declaration order and acts only on those present in the map,
     * apart from the top bar button colours. When two entries touch the same control, the branch
     * that runs later wins. For example, SHUTTER_BUTTON_HIDDEN set to true re-enables auto
     * snapping and hides its toggle, whatever AUTO_SNAPPING_ENABLED or AUTO_SNAPPING_BUTTON_HIDDEN
     * said, if it comes later in the enum.
     */
    private fun applyConfiguration() {
        for(param in DocumentScannerConfigurationParams.values()) {
            when(param) {
                AUTO_SNAPPING_ENABLED -> checkIfValuePresented(param) {
                    cameraPresenter.setAutoSnappingEnabled(cameraConfiguration[param.key] as Boolean)
                }
                IMAGE_FILTER_TYPE -> checkIfValuePresented(param) {
                    cameraPresenter.setImageFilterType(cameraConfiguration[param.key] as ImageFilterType)
                }
                DELAY_AFTER_FOCUS_COMPLETE_MS -> checkIfValuePresented(param) {
                    // The stored value must be a Long; a boxed Int such as 500 instead of 500L
                    // fails the cast.
                    cameraView.findViewById<GalleroCameraView>(R.id.galleroCameraView).setDelayAfterFocusCompleteMs(cameraConfiguration[param.key] as Long)
                }
                FLASH_ENABLED -> checkIfValuePresented(param) {
                    cameraPresenter.setFlashEnabled(cameraConfiguration[param.key] as Boolean)
                }
                MULTI_PAGE_ENABLED -> checkIfValuePresented(param) {
                    cameraPresenter.setMultiPageEnabled(cameraConfiguration[param.key] as Boolean)
                }
                MAX_NUMBER_OF_PAGES -> checkIfValuePresented(param) {
                    cameraPresenter.setMaxNumberOfPages(cameraConfiguration[param.key] as Int)
                }
                AUTO_SNAPPING_SENSITIVITY -> checkIfValuePresented(param) {
                    // Float is required here, while the score settings below need Double; passing
                    // 0.8 where 0.8f is expected throws.
                    cameraView.setAutosnappingSensitivity(cameraConfiguration[param.key] as Float)
                }
                CAMERA_PREVIEW_MODE -> checkIfValuePresented(param) {
                    cameraView.setCameraPreviewMode(cameraConfiguration[param.key] as CameraPreviewMode)
                }
                ORIENTATION_LOCK_MODE -> checkIfValuePresented(param) {
                    cameraView.setCameraOrientationMode(cameraConfiguration[param.key] as CameraOrientationMode)
                }
                CAMERA_MODULE -> checkIfValuePresented(param) {
                    cameraView.setCameraModule(cameraConfiguration[param.key] as CameraFacing)
                }
                IGNORE_BAD_ASPECT_RATIO -> checkIfValuePresented(param) {
                    cameraView.setIgnoreBadAspectRatio(cameraConfiguration[param.key] as Boolean)
                }
                ACCEPTED_ANGLE_SCORE -> checkIfValuePresented(param) {
                    cameraView.setAcceptedAngleScore(cameraConfiguration[param.key] as Double)
                }
                ACCEPTED_SIZE_SCORE -> checkIfValuePresented(param) {
                    cameraView.setAcceptedSizeScore(cameraConfiguration[param.key] as Double)
                }
                IMAGE_SCALE -> checkIfValuePresented(param) {
                    cameraPresenter.setImageScale(cameraConfiguration[param.key] as Float)
                }
                DOCUMENT_IMAGE_SIZE_LIMIT -> checkIfValuePresented(param) {
                    cameraPresenter.setDocumentImageSizeLimit(cameraConfiguration[param.key] as PageProcessor.Configuration.Size2)
                }
                POLYGON_COLOR -> checkIfValuePresented(param) {
                    cameraView.findViewById<PolygonView>(R.id.polygonView).setStrokeColor(cameraConfiguration[param.key] as Int)
                }
                POLYGON_COLOR_OK -> checkIfValuePresented(param) {
                    // The same OK colour tints the progress spinner through SRC_IN, so the spinner
                    // and the accepted polygon stroke match.
                    cameraView.findViewById<ProgressBar>(R.id.progressView).indeterminateDrawable.setColorFilter(cameraConfiguration[param.key] as Int, PorterDuff.Mode.SRC_IN)
                    cameraView.findViewById<PolygonView>(R.id.polygonView).setStrokeColorOK(cameraConfiguration[param.key] as Int)
                }
                POLYGON_LINE_WIDTH -> checkIfValuePresented(param) {
                    cameraView.findViewById<PolygonView>(R.id.polygonView).setStrokeWidth(cameraConfiguration[param.key] as Int)
                }
                POLYGON_CORNER_RADIUS -> checkIfValuePresented(param) {
                    cameraView.findViewById<PolygonView>(R.id.polygonView).setCornerRadius(cameraConfiguration[param.key] as Int)
                }
                POLYGON_BACKGROUND_COLOR -> checkIfValuePresented(param) {
                    cameraView.findViewById<PolygonView>(R.id.polygonView).setFillColor(cameraConfiguration[param.key] as Int)
                }
                POLYGON_BACKGROUND_COLOR_OK -> checkIfValuePresented(param) {
                    cameraView.findViewById<PolygonView>(R.id.polygonView).setFillColorOK(cameraConfiguration[param.key] as Int)
                }
                POLYGON_PROGRESS_COLOR -> checkIfValuePresented(param) {
                    cameraView.findViewById<PolygonView>(R.id.polygonView).setAutoSnappingProgressStrokeColor(cameraConfiguration[param.key] as Int)
                }
                POLYGON_PROGRESS_LINE_WIDTH -> checkIfValuePresented(param) {
                    cameraView.findViewById<PolygonView>(R.id.polygonView).setAutoSnappingProgressStrokeWidth(cameraConfiguration[param.key] as Int)
                }
                POLYGON_PROGRESS_ENABLED -> checkIfValuePresented(param) {
                    cameraView.findViewById<PolygonView>(R.id.polygonView).draraRoProgressEnabled = cameraConfiguration[param.key] as Boolean
                }
                POLYGON_DRAW_SHADOWS -> checkIfValuePresented(param) {
                    cameraView.findViewById<PolygonView>(R.id.polygonView).setDrawShadows(cameraConfiguration[param.key] as Boolean)
                }
                SHUTTER_BUTTON_AUTO_OUTER_COLOR -> checkIfValuePresented(param) {
                    cameraView.findViewById<ShutterButton>(R.id.shutterBtn).setShutterButtonAutoOuterColor(cameraConfiguration[param.key] as Int)
                }
                SHUTTER_BUTTON_AUTO_INNER_COLOR -> checkIfValuePresented(param) {
                    cameraView.findViewById<ShutterButton>(R.id.shutterBtn).setShutterButtonAutoInnerColor(cameraConfiguration[param.key] as Int)
                }
                SHUTTER_BUTTON_MANUAL_OUTER_COLOR -> checkIfValuePresented(param) {
                    cameraView.findViewById<ShutterButton>(R.id.shutterBtn).setShutterButtonManualOuterColor(cameraConfiguration[param.key] as Int)
                }
                SHUTTER_BUTTON_MANUAL_INNER_COLOR -> checkIfValuePresented(param) {
                    cameraView.findViewById<ShutterButton>(R.id.shutterBtn).setShutterButtonManualInnerColor(cameraConfiguration[param.key] as Int)
                }
                SHUTTER_SOUND_ENABLED -> checkIfValuePresented(param) {
                    cameraPresenter.setShutterSoundEnabled(cameraConfiguration[param.key] as Boolean)
                }
                USER_GUIDANCE_BACKGROUND_COLOR -> checkIfValuePresented(param) {
                    // The hint background must be a GradientDrawable, or this cast throws.
                    val bg = cameraView.findViewById<TextView>(R.id.hint)
                            .background as GradientDrawable
                    val color = cameraConfiguration[param.key] as Int
                    // Two equal stops give a solid fill. mutate below detaches the drawable's
                    // state so other views sharing the same drawable resource keep their colour.
                    val colors = intArrayOf(color, color)
                    (bg.mutate() as GradientDrawable).colors = colors
                }
                USER_GUIDANCE_TEXT_COLOR -> checkIfValuePresented(param) {
                    cameraView.findViewById<TextView>(R.id.hint)
                            .setTextColor(cameraConfiguration[param.key] as Int)
                }
                TOP_BAR_BACKGROUND_COLOR -> checkIfValuePresented(param) {
                    val color: Int = cameraConfiguration[param.key] as Int
                    // The window is null when the fragment is not attached to an activity; the
                    // safe calls then skip the status bar changes, but the toolbar colour is still
                    // set.
                    val window = this.activity?.window
                    // statusBarColor only takes effect while this flag is set on the window.
                    window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window?.statusBarColor = color
                    // Light top bar colors need dark status bar icons
                    if (Build.VERSION.SDK_INT >= 23 && ColorUtils.calculateLuminance(color) > 0.5) {
                        // Replaces all systemUiVisibility flags with the light status bar flag.
                        // White, with luminance 1.0, gets dark icons; black, with 0.0, leaves the
                        // flags unchanged.
                        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                    cameraView.findViewById<Toolbar>(R.id.topBarWrapper).setBackgroundColor(color)
                }
                // Not guarded by checkIfValuePresented, so this runs on every pass for both enum
                // values, falling back to resource colours for whichever key is missing.
                TOP_BAR_BUTTONS_ACTIVE_COLOR, TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                    val colorActive = if (cameraConfiguration.containsKey(TOP_BAR_BUTTONS_ACTIVE_COLOR.key)) cameraConfiguration[TOP_BAR_BUTTONS_ACTIVE_COLOR.key] as Int else ContextCompat.getColor(context!!, R.color.top_bar_button_active)
                    val colorInActive = if (cameraConfiguration.containsKey(TOP_BAR_BUTTONS_INACTIVE_COLOR.key)) cameraConfiguration[TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int else ContextCompat.getColor(context!!, R.color.top_bar_button_inactive)

                    // ColorStateList takes the first matching state set, so a pressed button shows
                    // the active colour even when unchecked. An unchecked, unpressed button
                    // matches only the third entry and gets the inactive colour.
                    val states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))
                    val colors = intArrayOf(colorActive, colorActive, colorInActive)
                    val colorStateList = ColorStateList(states, colors)

                    // One list colours the icon and label of each of the flash, auto snapping and
                    // multi-page toggles.
                    cameraView.findViewById<CheckableImageButton>(R.id.flashImageButton).setColorFilter(colorStateList)
                    cameraView.findViewById<CheckedTextView>(R.id.flash_text_view).setTextColor(colorStateList)

                    cameraView.findViewById<CheckableImageButton>(R.id.autoSnappingImageButton).setColorFilter(colorStateList)
                    cameraView.findViewById<CheckedTextView>(R.id.automatic_text).setTextColor(colorStateList)

                    cameraView.findViewById<CheckableImageButton>(R.id.multiPageImageButton).setColorFilter(colorStateList)
                    cameraView.findViewById<CheckedTextView>(R.id.multi_page_text).setTextColor(colorStateList)
                }
                BOTTOM_BAR_BACKGROUND_COLOR -> checkIfValuePresented(param) {
                    // The bottom bar and the centre container share one colour.
                    cameraView.findViewById<Toolbar>(R.id.bottomBarWrapper).setBackgroundColor(cameraConfiguration[param.key] as Int)
                    cameraView.findViewById<LinearLayout>(R.id.centerContainer).setBackgroundColor(cameraConfiguration[param.key] as Int)
                }
                BOTTOM_BAR_BUTTONS_COLOR -> checkIfValuePresented(param) {
                    val color = cameraConfiguration[param.key] as Int
                    cameraView.findViewById<TextView>(R.id.saveBtn).setTextColor(color)
                    // compoundDrawables holds four slots (left, top, right, bottom); empty slots
                    // are null and skipped.
                    cameraView.findViewById<TextView>(R.id.saveBtn).compoundDrawables.forEach {
                        it?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                    }
                    cameraView.findViewById<TextView>(R.id.cancelBtn).setTextColor(color)
                    cameraView.findViewById<TextView>(R.id.camera_permission_description).setTextColor(color)
                    cameraView.findViewById<Button>(R.id.enableCameraBtn).setTextColor(color)
                    cameraView.findViewById<ImageView>(R.id.documentButton).setColorFilter(color)
                }
                CAMERA_BACKGROUND_COLOR -> checkIfValuePresented(param) {
                    cameraView.findViewById<RelativeLayout>(R.id.cameraLayout).setBackgroundColor(cameraConfiguration[param.key] as Int)
                }
                MULTI_PAGE_BUTTON_HIDDEN -> checkIfValuePresented(param) {
                    // Visibility is the inverse of the hidden flag; false shows the button.
                    cameraView.findViewById<CheckableFrameLayout>(R.id.multiPageBtn).isVisible = !(cameraConfiguration[param.key] as Boolean)
                }
                FLASH_BUTTON_HIDDEN -> checkIfValuePresented(param) {
                    // The flash button shows only when it is not hidden and the device reports a
                    // camera flash. Hidden set to false on a device without flash still leaves it
                    // hidden.
                    val newVisibility = !(cameraConfiguration[param.key] as Boolean) &&
                            cameraView.context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                    cameraView.findViewById<CheckableFrameLayout>(R.id.flashBtn).isVisible = newVisibility
                }
                AUTO_SNAPPING_BUTTON_HIDDEN -> checkIfValuePresented(param) {
                    cameraView.findViewById<CheckableFrameLayout>(R.id.draraRoBtn).isVisible = !(cameraConfiguration[param.key] as Boolean)
                }
                CANCEL_BUTTON_TITLE -> checkIfValuePresented(param) {
                    cameraView.findViewById<TextView>(R.id.cancelBtn).text = cameraConfiguration[param.key] as String
                }
                PAGE_COUNTER_BUTTON_TITLE -> checkIfValuePresented(param) {
                    // The texts below are stored on cameraView rather than set on a widget here;
                    // the view uses them when it shows the page counter and the guidance hints.
                    cameraView.pageText = cameraConfiguration[param.key] as String
                }
                TEXT_HINT_OK -> checkIfValuePresented(param) {
                    cameraView.hintDontMove = cameraConfiguration[param.key] as String
                }
                TEXT_HINT_TOO_SMALL -> checkIfValuePresented(param) {
                    cameraView.hintTooSmall = cameraConfiguration[param.key] as String
                }
                TEXT_HINT_BAD_ANGLES -> checkIfValuePresented(param) {
                    cameraView.hintBadAngles = cameraConfiguration[param.key] as String
                }
                TEXT_HINT_BAD_ASPECT_RATIO -> checkIfValuePresented(param) {
                    cameraView.hintBadAspectRatio = cameraConfiguration[param.key] as String
                }
                TEXT_HINT_NOTHING_DETECTED -> checkIfValuePresented(param) {
                    cameraView.hintNothingDetected = cameraConfiguration[param.key] as String
                }
                TEXT_HINT_TOO_NOISY -> checkIfValuePresented(param) {
                    cameraView.hintTooNoisy = cameraConfiguration[param.key] as String
                }
                TEXT_HINT_TOO_DARK -> checkIfValuePresented(param) {
                    cameraView.hintTooDark = cameraConfiguration[param.key] as String
                }
                MULTI_PAGE_BUTTON_TITLE -> checkIfValuePresented(param) {
                    cameraView.findViewById<CheckedTextView>(R.id.multi_page_text).text = cameraConfiguration[param.key] as String
                }
                FLASH_BUTTON_TITLE -> checkIfValuePresented(param) {
                    cameraView.findViewById<CheckedTextView>(R.id.flash_text_view).text = cameraConfiguration[param.key] as String
                }
                AUTO_SNAPPING_BUTTON_TITLE -> checkIfValuePresented(param) {
                    cameraView.findViewById<CheckedTextView>(R.id.automatic_text).text = cameraConfiguration[param.key] as String
                }
                ENABLE_CAMERA_EXPLANATION_TEXT -> checkIfValuePresented(param) {
                    cameraView.findViewById<TextView>(R.id.camera_permission_description).text = cameraConfiguration[param.key] as String
                }
                ENABLE_CAMERA_BUTTON_TITLE -> checkIfValuePresented(param) {
                    cameraView.findViewById<Button>(R.id.enableCameraBtn).text = cameraConfiguration[param.key] as String
                }
                SHUTTER_BUTTON_HIDDEN -> checkIfValuePresented(param) {
                    // Only true has an effect. Without the shutter button, capture relies on auto
                    // snapping, so it is forced on and its toggle is hidden to keep the user from
                    // turning it off.
                    if (cameraConfiguration[param.key] as Boolean) {
                        cameraView.setShutterButtonHidden(true)
                        cameraView.findViewById<CheckableFrameLayout>(R.id.draraRoBtn).isVisible = false
                        cameraPresenter.setAutoSnappingEnabled(true)
                    }
                }
                USE_BUTTONS_ALL_CAPS -> checkIfValuePresented(param) {
                    val useAllCaps = cameraConfiguration[param.key] as Boolean
                    // Applies only to the cancel, save and enable camera buttons; the toggle
                    // labels keep their own casing.
                    cameraView.findViewById<TextView>(R.id.cancelBtn).isAllCaps = useAllCaps
                    cameraView.findViewById<TextView>(R.id.saveBtn).isAllCaps = useAllCaps
                    cameraView.findViewById<Button>(R.id.enableCameraBtn).isAllCaps = useAllCaps
                }
                ACCESSIBILITY_CONFIGURATION -> checkIfValuePresented(param) {
                    // Each description joins a label and a hint through
                    // prepareAccessibilityDescription. The page counter description is stored on
                    // cameraView, like the page counter text.
                    val config = cameraConfiguration[param.key] as DocumentScannerAccessibilityConfiguration
                    cameraView.findViewById<TextView>(R.id.cancelBtn).contentDescription =
                            prepareAccessibilityDescription(config.cancelButtonAccessibilityLabel, config.cancelButtonAccessibilityHint)
                    cameraView.pageTextContentDescription =
                                    prepareAccessibilityDescription(config.pageCounterButtonAccessibilityLabel, config.pageCounterAccessibilityHint)
                    cameraView.findViewById<CheckableFrameLayout>(R.id.flashBtn).contentDescription =
                            prepareAccessibilityDescription(config.flashButtonAccessibilityLabel, config.flashButtonAccessibilityHint)
                    cameraView.findViewById<CheckedTextView>(R.id.multi_page_text).contentDescription =
                            prepareAccessibilityDescription(config.multiPageButtonAccessibilityLabel, config.multiPageButtonAccessibilityHint)
                    cameraView.findViewById<CheckedTextView>(R.id.automatic_text).contentDescription =
                            prepareAccessibilityDescription(config.autoSnappingButtonAccessibilityLabel, config.autoSnappingButtonAccessibilityHint)
                    cameraView.findViewById<ShutterButton>(R.id.shutterBtn).contentDescription =
                            prepareAccessibilityDescription(config.shutterButtonAccessibilityLabel, config.shutterButtonAccessibilityHint)
                }
                else -> {}
            }
        }
    }

    // Runs the block only when the configuration contains the key of the given parameter
    private fun checkIfValuePresented(config: DocumentScannerConfigurationParams, block: (value: Any) -> Unit): Boolean? {
        // The block receives the Boolean true from containsKey, not the stored value, so each
        // block reads cameraConfiguration itself. The result is true when the block ran and null
        // otherwise.
        return cameraConfiguration.containsKey(config.key).takeIf { it }?.also {
            block(it)
        }
    }

    /**
     * A label "Cancel" and a hint "Closes the scanner" give "Cancel", a newline, then "Closes the
     * scanner".
     */
    private fun prepareAccessibilityDescription(label: String, hint: String): String {
        return "${label}\n${hint}"
    }

    private fun setConfiguration(cameraConfiguration: Map<String, Any>) {
        // Keeps the given map as is; later changes to the caller's map would show through.
        this.cameraConfiguration = cameraConfiguration
    }

    /**
     * The host activity has to forward its back press here; the presenter handles it as a cancel.
     */
    fun onBackPressed() {
        cameraPresenter.onCancelClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The component combines the SDK UI component obtained through the base fragment with a
        // NavigatorModule bound to this fragment; injection must finish before applyConfiguration
        // or onStart touch the presenter.
        cameraComponent = DaggerCameraComponent.builder()
            .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
            .navigatorModule(NavigatorModule(this))
            .build()

        cameraComponent.inject(this)
        // With no nested bundle the configuration stays the empty default. Because the instance is
        // retained, this copy is not repeated on rotation.
        arguments?.getBundle(CUSTOM_CONFIGURATION)?.let { bundle ->
            val customConfiguration: MutableMap<String, Any> = HashMap()
            // Only keys that match a parameter are copied. A key that is present but holds null
            // fails the non-null assertion.
            DocumentScannerConfigurationParams.values().filter { bundle.containsKey(it.key) }.forEach { param ->
                customConfiguration[param.key] = bundle.getSerializable(param.key)!!
            }
            setConfiguration(customConfiguration)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates through the activity's inflater; when the fragment is detached, the non-null
        // assertion throws.
        val view = activity?.layoutInflater?.inflate(R.layout.fragment_camera, container, false)!!
        cameraView = view.findViewById(R.id.cameraView)
        // Runs after cameraView is set and before the view is returned. For a retained fragment it
        // runs again each time the view is rebuilt, reusing the same configuration.
        applyConfiguration()

        return view
    }

    fun requestCameraPermission() {
        // No request is made while detached, so no result callback follows in that case.
        if (activity != null) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSIONS_REQUEST_CAMERA)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Pairs each requested permission with its result and keeps the CAMERA entry. For
            // example, CAMERA paired with PERMISSION_GRANTED calls cameraPermissionGranted. Empty
            // arrays, which come back when a request is interrupted, find no match and count as
            // denied.
            PERMISSIONS_REQUEST_CAMERA -> if (permissions.zip(grantResults.toTypedArray()).toMap().filter { it.key == Manifest.permission.CAMERA}.values.firstOrNull {  it == PERMISSION_GRANTED } != null) {
                cameraPresenter.cameraPermissionGranted()
            } else {
                cameraPresenter.cameraPermissionDenied()
            }
        }

    }

    override fun onStart() {
        // The navigator is bound only while an activity is attached, and the presenter gets the
        // permission use case before resume so it can check access when it starts.
        super.onStart()
        activity?.let {
            navigator.bind(it)
        }
        cameraPresenter.setCheckCameraPermissionUseCase(checkCameraPermissionUseCase)
        // Needs onCreateView to have run, since cameraView is lateinit.
        cameraPresenter.resume(cameraView)
    }

    override fun onStop() {
        super.onStop()
        // The presenter is paused before the navigator is unbound, mirroring onStart in reverse.
        cameraPresenter.pause()
        navigator.unbind()
    }

    /**
     * Returns the same navigator instance that onStart binds and onStop unbinds.
     */
    override fun getNavigator(): Navigator {
        return navigator
    }

    /**
     * Holds five nodes, each pairing an event matcher with a handler that acts on
     * DocumentScannerActivity. Four nodes match a single event name each, while the close node
     * uses its own matcher object.
     */
    class CameraNavigator : NodeNavigator<DocumentScannerActivity>(
        listOf(
            cancelSnapping(),
            cancelSnappingLicenseInvalid(),
            closeSnapping(),
            activateCameraPermission(),
            CameraFragment.CameraNavigator.requestCameraPermission()
        )
    ) {
        /**
         * Each factory creates a new node on each call; the navigator's constructor list calls
         * each one once.
         */
        companion object {
            private fun cancelSnapping(): NavigationNode<DocumentScannerActivity> =
                    Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_CANCEL_SNAPPING")), CancelSnappingHandler)

            private fun cancelSnappingLicenseInvalid(): NavigationNode<DocumentScannerActivity> =
                    Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_CANCEL_LICENSE_INVALID")), CancelSnappingLicenseInvalidHandler)

            private fun closeSnapping(): NavigationNode<DocumentScannerActivity> =
                    Nodes.actionNode(CloseSnappingEventMatcher, CloseSnappingHandler)

            private fun activateCameraPermission(): NavigationNode<DocumentScannerActivity> =
                Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_CAMERA_PERMISSION_SETTINGS")), RequestOrOpenCameraPermission)

            private fun requestCameraPermission(): NavigationNode<DocumentScannerActivity> =
                Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_REQUEST_CAMERA_PERMISSION")), RequestPermissionIfDeniedHandler)
        }
    }
}

/*
 * Hosts the camera screen of a document-scanning workflow. It unpacks a configuration map, a
 * workflow and custom scanner classes from its arguments, builds a Dagger component from them and
 * injects the presenter and factories. When the view is created, it finds the workflow camera view
 * in the inflated layout and pushes each configured option onto child views, the presenter or its
 * own fields. Between onStart and onStop it owns a beep player, binds a navigator that routes
 * named events to handlers, and keeps the presenter resumed. Camera permission is requested
 * through the fragment, and the outcome goes back to the presenter as granted or denied.
 */
package io.gallero.sdk.ui.view.workflow

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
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
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.camera.CameraFacing
import app.camera.PreviewMode
import app.page.PageProcessor
import io.gallero.sdk.R
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.di.components.DaggerWorkflowCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.components.WorkflowCameraComponent
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.di.modules.WorkflowModule
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowScanner
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.gallero.sdk.ui.utils.CheckableImageButton
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams
import java.io.Serializable
import javax.inject.Inject

/**
 * Builds its state in a fixed order. onCreate reads the arguments and injects, onCreateView
 * inflates and applies the configuration, and onStart/onStop resume and pause the presenter.
 * Create it through newInstance so that the argument keys onCreate expects are present.
 */
class WorkflowCameraFragment : BaseFragment(), Navigable {
    /**
     * A retained instance keeps its fields, including the injected presenter and the parsed
     * configuration, across configuration changes. onCreate does not run again on those
     * recreations, so the component is built once per instance.
     */
    init {
        retainInstance = true
    }

    /**
     * Filled by workflowCameraComponent.inject in onCreate. It must not be touched before that
     * call.
     */
    @Inject
    lateinit var workflowCameraPresenter: WorkflowCameraPresenter

    @Inject
    lateinit var workflowScannersFactory: WorkflowScannersFactory

    /**
     * Assigned from the arguments in onCreate before injection, because the value is passed into
     * WorkflowModule. inject(this) then sets it again from the component. If the argument is
     * missing, reading it while building the module throws UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var customWorkflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>

    @Inject
    lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase

    /**
     * Set from the WORKFLOW argument in onCreate and handed to the presenter in onCreateView.
     * Without that argument, onCreateView fails on the uninitialized property.
     */
    internal lateinit var workflow: Workflow
    /**
     * Assigned in onCreateView. applyConfiguration and onStart both depend on it, so neither may
     * run before the view exists.
     */
    lateinit var workflowCameraView: WorkflowCameraView
    /**
     * Starts true and can be switched off only by SUCCESS_BEEP_ENABLED during applyConfiguration.
     * That happens in onCreateView, before onStart checks it to decide whether to create the
     * player.
     */
    private var playSuccessBeep = true
    /**
     * Holds only keys that match a WorkflowScannerConfigurationParams key, as filtered in
     * onCreate. Each value is cast to the exact type its option expects when applied.
     */
    private var cameraConfiguration: Map<String, Any> = mapOf()

    /**
     * Exists only between onStart and onStop, and only when beeps are enabled. It stays null if
     * MediaPlayer.create fails.
     */
    private var mediaPlayer: MediaPlayer? = null

    private lateinit var workflowCameraComponent: WorkflowCameraComponent

    /**
     * Bound to the host activity in onStart and unbound in onStop. Events therefore reach its
     * handlers only while the fragment is started.
     */
    private val cameraNavigator = CameraNavigator()

    private fun setConfiguration(cameraConfiguration: Map<String, Any>) {
        this.cameraConfiguration = cameraConfiguration
    }

    // Runs the block only when the configuration holds a value for the given parameter
    private fun checkIfValuePresented(value: WorkflowScannerConfigurationParams, block: Any.() -> Unit) =
        cameraConfiguration.containsKey(value.key).takeIf { it }?.also { isPresented ->
            block(isPresented)
        }

    /**
     * For every enum constant, the when picks a block or null. A non-null block runs only when its
     * key is in cameraConfiguration, so unset options keep the layout defaults. The two top-bar
     * button colors are the exception: that branch does its work while the block is being chosen.
     * Any value of the wrong type throws ClassCastException here, during onCreateView.
     */
    private fun applyConfiguration() {
        WorkflowScannerConfigurationParams.values().forEach { config ->
            val configBlock: (Any.() -> Unit)? = when (config) {
                WorkflowScannerConfigurationParams.FLASH_ENABLED -> {
                    {
                        workflowCameraPresenter.setFlashEnabled(cameraConfiguration[config.key] as Boolean)
                    }
                }
                WorkflowScannerConfigurationParams.AUTO_SNAPPING_SENSITIVITY -> {
                    {
                        // The cast needs a boxed Float. A value of 0.5 stored as a Double fails
                        // the cast instead of being converted.
                        workflowCameraView.setAutosnappingSensitivity(cameraConfiguration[config.key] as Float)
                    }
                }
                WorkflowScannerConfigurationParams.DELAY_AFTER_FOCUS_COMPLETE_MS -> {
                    {
                        // The value must be a Long. For example, an Int 500 stored in the map
                        // throws at this cast.
                        workflowCameraView.findViewById<GalleroCameraView>(R.id.galleroCameraView)
                            .setDelayAfterFocusCompleteMs(cameraConfiguration[config.key] as Long)
                    }
                }
                WorkflowScannerConfigurationParams.CAMERA_PREVIEW_MODE -> {
                    {
                        workflowCameraView.setCameraPreviewMode(cameraConfiguration[config.key] as PreviewMode)
                    }
                }
                WorkflowScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                    {
                        workflowCameraView.setCameraOrientationMode(cameraConfiguration[config.key] as CameraOrientationMode)
                    }
                }
                WorkflowScannerConfigurationParams.CAMERA_MODULE -> {
                    {
                        workflowCameraView.setCameraModule(cameraConfiguration[config.key] as CameraFacing)
                    }
                }
                WorkflowScannerConfigurationParams.IGNORE_BAD_ASPECT_RATIO -> {
                    {
                        workflowCameraView.setIgnoreBadAspectRatio(cameraConfiguration[config.key] as Boolean)
                    }
                }
                WorkflowScannerConfigurationParams.IMAGE_SCALE -> {
                    {
                        workflowCameraPresenter.setImageScale(cameraConfiguration[config.key] as Float)
                    }
                }
                WorkflowScannerConfigurationParams.DOCUMENT_IMAGE_SIZE_LIMIT -> {
                    {
                        workflowCameraPresenter.setDocumentImageSizeLimit(cameraConfiguration[config.key] as PageProcessor.Configuration.Size2)
                    }
                }
                WorkflowScannerConfigurationParams.SUCCESS_BEEP_ENABLED -> {
                    {
                        // Only updates the flag. Its effect shows in onStart, onStop and playBeep,
                        // which all check it.
                        playSuccessBeep = cameraConfiguration[config.key] as Boolean
                    }
                }
                WorkflowScannerConfigurationParams.CLEANUP_ON_CANCEL -> {
                    {
                        workflowCameraPresenter.setCleanupOnCancel(cameraConfiguration[config.key] as Boolean)
                    }
                }
                WorkflowScannerConfigurationParams.POLYGON_COLOR -> {
                    {
                        workflowCameraView.findViewById<WorkflowPolygonView>(R.id.polygonView).setStrokeColor(cameraConfiguration[config.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.POLYGON_COLOR_OK -> {
                    {
                        // SRC_IN keeps the drawable's own shape and replaces its color with the
                        // configured one. The spinner is tinted with the same color as the OK
                        // polygon stroke.
                        workflowCameraView.findViewById<ProgressBar>(R.id.progressView).indeterminateDrawable.apply {
                            this.setColorFilter(
                                cameraConfiguration[config.key] as Int,
                                PorterDuff.Mode.SRC_IN
                            )
                        }
                        workflowCameraView.findViewById<WorkflowPolygonView>(R.id.polygonView).setStrokeColorOK(cameraConfiguration[config.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.POLYGON_LINE_WIDTH -> {
                    {
                        workflowCameraView.findViewById<WorkflowPolygonView>(R.id.polygonView).setStrokeWidth(cameraConfiguration[config.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.POLYGON_CORNER_RADIUS -> {
                    {
                        workflowCameraView.findViewById<WorkflowPolygonView>(R.id.polygonView).setCornerRadius(cameraConfiguration[config.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.POLYGON_BACKGROUND_COLOR -> {
                    {
                        workflowCameraView.findViewById<WorkflowPolygonView>(R.id.polygonView).setFillColor(cameraConfiguration[config.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.POLYGON_BACKGROUND_COLOR_OK -> {
                    {
                        workflowCameraView.findViewById<WorkflowPolygonView>(R.id.polygonView).setFillColorOK(cameraConfiguration[config.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.POLYGON_DRAW_SHADOWS -> {
                    {
                        workflowCameraView.findViewById<WorkflowPolygonView>(R.id.polygonView).setDrawShadows(cameraConfiguration[config.key] as Boolean)
                    }
                }
                WorkflowScannerConfigurationParams.POLYGON_PROGRESS_COLOR -> {
                    {
                        workflowCameraView.findViewById<WorkflowPolygonView>(R.id.polygonView).setAutoSnappingProgressStrokeColor(cameraConfiguration[config.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.POLYGON_PROGRESS_LINE_WIDTH -> {
                    {
                        workflowCameraView.findViewById<WorkflowPolygonView>(R.id.polygonView).setAutoSnappingProgressStrokeWidth(cameraConfiguration[config.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.POLYGON_PROGRESS_ENABLED -> {
                    {
                        workflowCameraView.findViewById<WorkflowPolygonView>(R.id.polygonView).draraRoProgressEnabled = cameraConfiguration[config.key] as Boolean
                    }
                }
                WorkflowScannerConfigurationParams.SHUTTER_BUTTON_AUTO_OUTER_COLOR -> {
                    {
                        workflowCameraView.findViewById<ShutterButton>(R.id.shutterBtn).setShutterButtonAutoOuterColor(cameraConfiguration[config.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.SHUTTER_BUTTON_AUTO_INNER_COLOR -> {
                    {
                        workflowCameraView.findViewById<ShutterButton>(R.id.shutterBtn).setShutterButtonAutoInnerColor(cameraConfiguration[config.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_OUTER_COLOR -> {
                    {
                        workflowCameraView.findViewById<ShutterButton>(R.id.shutterBtn).setShutterButtonManualOuterColor(cameraConfiguration[config.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_INNER_COLOR -> {
                    {
                        workflowCameraView.findViewById<ShutterButton>(R.id.shutterBtn).setShutterButtonManualInnerColor(cameraConfiguration[config.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.SHUTTER_SOUND_ENABLED -> {
                    {
                        workflowCameraPresenter.setShutterSoundEnabled(cameraConfiguration[config.key] as Boolean)
                    }
                }
                WorkflowScannerConfigurationParams.FINDER_LINE_COLOR -> {
                    {
                        workflowCameraView.findViewById<WorkflowFinderOverlayView>(R.id.finder_overlay).setStrokeColor(cameraConfiguration[config.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.FINDER_BACKGROUND_COLOR -> {
                    {
                        workflowCameraView.findViewById<WorkflowFinderOverlayView>(R.id.finder_overlay).setOverlayColor(cameraConfiguration[config.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.TITLE_TEXT_COLOR -> {
                    {
                        workflowCameraView.findViewById<TextView>(R.id.finder_title).setTextColor(cameraConfiguration[config.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.MESSAGE_TEXT_COLOR -> {
                    {
                        workflowCameraView.findViewById<TextView>(R.id.finder_message).setTextColor(cameraConfiguration[config.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.USER_GUIDANCE_BACKGROUND_COLOR -> {
                    {
                        // Expects the hint's current background to be a GradientDrawable and
                        // throws ClassCastException otherwise. Both gradient stops get the same
                        // color, so the fill is solid.
                        workflowCameraView.findViewById<TextView>(R.id.hint)
                            .apply {
                                (background as GradientDrawable).apply {
                                    (mutate() as GradientDrawable).colors = (cameraConfiguration[config.key] as Int).let { intArrayOf(it, it) }
                                }
                            }
                    }
                }
                WorkflowScannerConfigurationParams.USER_GUIDANCE_TEXT_COLOR -> {
                    {
                        workflowCameraView.findViewById<TextView>(R.id.hint)
                            .apply {
                                setTextColor(cameraConfiguration[config.key] as Int)
                            }
                    }
                }
                // Both scores are left out here because onCreate passes them into WorkflowModule
                // while building the component.
                WorkflowScannerConfigurationParams.ACCEPTED_SIZE_SCORE -> null
                WorkflowScannerConfigurationParams.ACCEPTED_ANGLE_SCORE -> null
                // Colors the status bar, the toolbar and the top bar with one value. The cast of
                // context to Activity throws if the fragment's context is not an Activity.
                WorkflowScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                    {
                        val colorInt = cameraConfiguration[config.key] as Int

                        (context as Activity).window?.apply {
                            // statusBarColor only takes effect when the window draws the system
                            // bar backgrounds, so the flag is set before the color.
                            this.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                            this.statusBarColor = colorInt

                            // Example: white has luminance 1.0, which is above the 0.5 threshold,
                            // so dark status-bar icons are requested. Black has 0.0 and leaves the
                            // flags as they were. Below API 23 the check is skipped entirely.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ColorUtils.calculateLuminance(colorInt) > LUMINANCE_THRESHOLD) {
                                // This assignment replaces any other system UI visibility flags
                                // set on the decor view; it does not add to them.
                                decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            }
                        }

                        workflowCameraView.findViewById<Toolbar>(R.id.toolbar)
                            .apply {
                                setBackgroundColor(colorInt)
                            }
                        workflowCameraView.findViewById<LinearLayout>(R.id.topBar).apply {
                            setBackgroundColor(colorInt)
                        }
                    }
                }
                // Both constants reach this branch while values() is iterated, so the colors are
                // computed and applied twice with the same result. The branch runs even when
                // neither key is configured.
                WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR,
                WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                    // Applied right away, falling back to the default colors when no value is configured
                    val colorFlashActive =
                        if (cameraConfiguration.containsKey(WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key)) {
                            cameraConfiguration[WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key] as Int
                        } else {
                            ContextCompat.getColor(context!!, R.color.second)
                        }

                    val colorNormal =
                        if (cameraConfiguration.containsKey(WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key)) {
                            cameraConfiguration[WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                        } else {
                            ContextCompat.getColor(context!!, R.color.first)
                        }

                    // A ColorStateList picks the first entry whose states match. Pressed and
                    // checked both map to the active color, and the unchecked entry gives the
                    // inactive color.
                    val colorStates = arrayOf(
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(-android.R.attr.state_checked)
                    )

                    val colors = intArrayOf(
                        colorFlashActive,
                        colorFlashActive,
                        colorNormal
                    )

                    val myList = ColorStateList(colorStates, colors)
                    workflowCameraView.findViewById<CheckableImageButton>(R.id.flashButton).apply {
                        this.setColorFilter(myList)
                    }
                    workflowCameraView.findViewById<TextView>(R.id.cancelBtn).apply {
                        this.setTextColor(colorFlashActive)
                    }
                    workflowCameraView.findViewById<TextView>(R.id.camera_permission_description).apply {
                        this.setTextColor(colorFlashActive)
                    }
                    workflowCameraView.findViewById<Button>(R.id.enableCameraBtn).apply {
                        this.setTextColor(colorFlashActive)
                    }
                    workflowCameraView.findViewById<ImageView>(R.id.autoButtonIndicator).apply {
                        this.setColorFilter(colorFlashActive)
                    }
                    // Returning null means the presence check below runs nothing further for these
                    // two constants.
                    null
                }
                WorkflowScannerConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR -> {
                    {
                        workflowCameraView.findViewById<LinearLayout>(R.id.bottomBar).apply {
                            setBackgroundColor(cameraConfiguration[config.key] as Int)
                        }
                    }
                }
                WorkflowScannerConfigurationParams.CAMERA_BACKGROUND_COLOR -> {
                    {
                        workflowCameraView.findViewById<ConstraintLayout>(R.id.cameraBackground).apply {
                            setBackgroundColor(cameraConfiguration[config.key] as Int)
                        }
                    }
                }
                WorkflowScannerConfigurationParams.FLASH_BUTTON_HIDDEN -> {
                    {
                        workflowCameraView.findViewById<CheckableFrameLayout>(R.id.flashBtn).apply {
                            val hideFlashButton = cameraConfiguration[config.key] as Boolean
                            // The button is shown only when it is not configured as hidden and the
                            // device reports a camera flash. If the key is absent, the layout's
                            // own visibility stays.
                            val hasFlash = !hideFlashButton && workflowCameraView.context.packageManager
                                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

                            visibility = if (hasFlash) View.VISIBLE else View.GONE
                        }
                    }
                }
                WorkflowScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                    {
                        workflowCameraView.findViewById<TextView>(R.id.cancelBtn).apply {
                            setText(cameraConfiguration[config.key] as String)
                        }
                    }
                }
                WorkflowScannerConfigurationParams.TEXT_HINT_OK -> {
                    {
                        workflowCameraView.hintDontMove = cameraConfiguration[config.key] as String
                    }
                }
                WorkflowScannerConfigurationParams.TEXT_HINT_TOO_SMALL -> {
                    {
                        workflowCameraView.hintTooSmall = cameraConfiguration[config.key] as String
                    }
                }
                WorkflowScannerConfigurationParams.TEXT_HINT_BAD_ANGLES -> {
                    {
                        workflowCameraView.hintBadAngles = cameraConfiguration[config.key] as String
                    }
                }
                WorkflowScannerConfigurationParams.TEXT_HINT_BAD_ASPECT_RATIO -> {
                    {
                        workflowCameraView.hintBadAspectRatio = cameraConfiguration[config.key] as String
                    }
                }
                WorkflowScannerConfigurationParams.TEXT_HINT_OFF_CENTER -> {
                    {
                        workflowCameraView.hintOffCenter = cameraConfiguration[config.key] as String
                    }
                }
                WorkflowScannerConfigurationParams.TEXT_HINT_NOTHING_DETECTED -> {
                    {
                        workflowCameraView.hintNothingDetected = cameraConfiguration[config.key] as String
                    }
                }
                WorkflowScannerConfigurationParams.TEXT_HINT_TOO_NOISY -> {
                    {
                        workflowCameraView.hintTooNoisy = cameraConfiguration[config.key] as String
                    }
                }
                WorkflowScannerConfigurationParams.TEXT_HINT_TOO_DARK -> {
                    {
                        workflowCameraView.hintTooDark = cameraConfiguration[config.key] as String
                    }
                }
                WorkflowScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                    {
                        workflowCameraView.findViewById<TextView>(R.id.camera_permission_description).apply {
                            this.text = cameraConfiguration[config.key] as String
                        }
                    }
                }
                WorkflowScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                    {
                        workflowCameraView.findViewById<Button>(R.id.enableCameraBtn).apply {
                            this.text = cameraConfiguration[config.key] as String
                        }
                    }
                }
                // Either key alone triggers a full rebuild, using the default for the missing one.
                // If both keys are set, the block runs once per constant. The fresh drawable
                // replaces the hint background that USER_GUIDANCE_BACKGROUND_COLOR mutates, so
                // which one ends up visible depends on the declaration order of the enum
                // constants.
                WorkflowScannerConfigurationParams.HINT_BACKGROUND_COLOR,
                WorkflowScannerConfigurationParams.HINT_CORNER_RADIUS -> {
                    {
                        val radius = if (cameraConfiguration.containsKey(WorkflowScannerConfigurationParams.HINT_CORNER_RADIUS.key)) {
                            cameraConfiguration[WorkflowScannerConfigurationParams.HINT_CORNER_RADIUS.key] as Int
                        } else {
                            context!!.resources.getDimensionPixelSize(R.dimen.gallero_sdk_workflow_hint_corner_radius)
                        }

                        val backgroundColor = if (cameraConfiguration.containsKey(WorkflowScannerConfigurationParams.HINT_BACKGROUND_COLOR.key)) {
                            cameraConfiguration[WorkflowScannerConfigurationParams.HINT_BACKGROUND_COLOR.key] as Int
                        } else {
                            ContextCompat.getColor(context!!, R.color.third)
                        }

                        // Example: a radius of 12 and a configured color give a rectangle with
                        // 12px corners filled with that color. Without the radius key, the
                        // dimension resource supplies the corner size.
                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.RECTANGLE
                        shape.cornerRadius = radius.toFloat()
                        shape.setColor(backgroundColor)

                        workflowCameraView.findViewById<TextView>(R.id.hint)
                            .apply {
                                background = shape
                            }
                    }
                }
                // Applies one flag to both text buttons, so they always share the same caps
                // setting.
                WorkflowScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                    {
                        val useAllCaps = cameraConfiguration[config.key] as Boolean

                        workflowCameraView.findViewById<TextView>(R.id.cancelBtn)
                            .apply {
                                this.isAllCaps = useAllCaps
                            }

                        workflowCameraView.findViewById<Button>(R.id.enableCameraBtn)
                            .apply {
                                this.isAllCaps = useAllCaps
                            }
                    }
                }
                else -> null
            }
            // Blocks are chosen for every constant but run only when their key is configured.
            configBlock?.let { block ->
                checkIfValuePresented(config, block)
            }
        }
    }

    /**
     * Not a framework override, so it runs only when the host calls it. It turns a back press into
     * the presenter's cancel path.
     */
    fun onBackPressed() {
        workflowCameraPresenter.onCancelClicked()
    }

    /**
     * Exposes the same navigator instance each time, which is the one bound in onStart.
     */
    override fun getNavigator(): Navigator = cameraNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            if (this.containsKey(CUSTOM_CONFIGURATION)) {
                // Only bundle keys that match an enum key are kept; any other entries from
                // newInstance are dropped. A matching key stored with a null value throws
                // NullPointerException at the !!.
                getBundle(CUSTOM_CONFIGURATION)?.let { bundle ->
                    setConfiguration(
                        WorkflowScannerConfigurationParams.values()
                            .filter { bundle.containsKey(it.key) }
                            .map { it.key to bundle.getSerializable(it.key)!! }.toMap()
                    )
                }
            }
            if (this.containsKey(WORKFLOW)) {
                workflow = getParcelable(WORKFLOW)!!
            }

            if (this.containsKey(CUSTOM_WORKFLOW_SCANNERS)) {
                // The unchecked cast trusts that the serialized value is the map that newInstance
                // stored.
                customWorkflowScanners =
                    getSerializable(CUSTOM_WORKFLOW_SCANNERS)!! as HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>
            }
        }

        // The two scores are read as Double?. An absent key gives null, but a value stored as a
        // Float would fail the cast.
        workflowCameraComponent =
            DaggerWorkflowCameraComponent
                .builder()
                .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
                .workflowModule(
                    WorkflowModule(
                        customWorkflowScanners,
                        cameraConfiguration[WorkflowScannerConfigurationParams.ACCEPTED_ANGLE_SCORE.key] as Double?,
                        cameraConfiguration[WorkflowScannerConfigurationParams.ACCEPTED_SIZE_SCORE.key] as Double?
                    )
                )
                .navigatorModule(NavigatorModule(this))
                .build()

        workflowCameraComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates through the activity's inflater rather than the one passed in. With no attached
        // activity, view is null and the !! below throws.
        val view: View? = activity?.layoutInflater
            ?.inflate(R.layout.gallero_sdk_fragment_workflow_camera, container, false)
        workflowCameraView = view!!.findViewById(R.id.workflowCameraView)
        workflowCameraView.workflowScannersFactory = workflowScannersFactory
        // Must follow the assignment of workflowCameraView, because every block looks up child
        // views inside it.
        applyConfiguration()
        workflowCameraPresenter.workflow = workflow
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Other request codes are ignored, and super is not called.
        when (requestCode) {
            PERMISSIONS_REQUEST_CAMERA -> {
                // Pairs each requested permission with its result and keeps only the CAMERA entry.
                // If the request was interrupted, both arrays are empty and the map ends up empty.
                val results =
                    permissions.zip(grantResults.asIterable()).toMap().filter {
                        it.key == Manifest.permission.CAMERA
                    }

                // Example: permissions [CAMERA] with results [PERMISSION_GRANTED] yield the
                // non-null value 0, so the presenter hears granted. A denied result or an empty
                // map yields null and leads to cameraPermissionDenied.
                results.firstNotNullOfOrNull {
                    if (it.value == PackageManager.PERMISSION_GRANTED)
                        it.value
                    else
                        null
                }?.also {
                    workflowCameraPresenter.cameraPermissionGranted()
                } ?: run {
                    workflowCameraPresenter.cameraPermissionDenied()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Creates a new player on each start when beeps are enabled. onStop releases it, so the
        // pair stays balanced.
        if (playSuccessBeep) {
            mediaPlayer = MediaPlayer.create(context, R.raw.bleep)
        }
        // Binding happens only while an activity is attached, so the handlers in CameraNavigator
        // can act on it.
        activity?.let { cameraNavigator.bind(it) }
        // The use case is handed over before resume, so the presenter has it when it starts
        // working with the view.
        workflowCameraPresenter.checkCameraPermissionUseCase = checkCameraPermissionUseCase
        // The cast throws if the workflow camera view does not implement IWorkflowCameraView.
        workflowCameraPresenter.resume(workflowCameraView as IWorkflowCameraView)
    }

    override fun onStop() {
        super.onStop()
        // Releasing and clearing the player keeps a released player from being started by playBeep
        // after onStop.
        if (playSuccessBeep) {
            mediaPlayer?.release()
            mediaPlayer = null
        }
        // The presenter is paused before the navigator is unbound.
        workflowCameraPresenter.pause()
        cameraNavigator.unbind()
    }

    /**
     * Does nothing when beeps are disabled or no player exists, for example after onStop or a
     * failed MediaPlayer.create.
     */
    fun playBeep() {
        if (playSuccessBeep) {
            mediaPlayer?.start()
        }
    }

    /**
     * Nothing is requested when the fragment has no activity. Otherwise, the answer comes back to
     * onRequestPermissionsResult with PERMISSIONS_REQUEST_CAMERA.
     */
    fun requestCameraPermission() {
        activity?.let {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                PERMISSIONS_REQUEST_CAMERA
            )
        }
    }

    /**
     * Builds its node list once, in a fixed order. Each node pairs an event matcher with a handler
     * object that is typed to WorkflowScannerActivity.
     */
    private class CameraNavigator :
        NodeNavigator<WorkflowScannerActivity>(listOf(
            cancelSnapping(),
            cancelSnappingLicenseInvalid(),
            finishWorkflow(),
            playBeep(),
            activateCameraPermission(),
            requestCameraPermission()
        )) {

        companion object {
            /**
             * Matches the event named NAVIGATE_PLAY_BEEP and hands it to BeepPlayer.
             */
            private fun playBeep(): NodeNavigator.NavigationNode<WorkflowScannerActivity> =
                Nodes.actionNode(
                    Nodes.anyOf(listOf("NAVIGATE_PLAY_BEEP")),
                    BeepPlayer
                )

            /**
             * This node uses a dedicated matcher object instead of a fixed event name, and passes
             * matches to WorkflowFinisher.
             */
            private fun finishWorkflow(): NodeNavigator.NavigationNode<WorkflowScannerActivity> =
                Nodes.actionNode(
                    FinishWorkflowEventMatcher,
                    WorkflowFinisher
                )

            /**
             * Routes NAVIGATE_CANCEL_SNAPPING to SnappingCanceller.
             */
            private fun cancelSnapping(): NodeNavigator.NavigationNode<WorkflowScannerActivity> =
                Nodes.actionNode(
                    Nodes.anyOf(listOf("NAVIGATE_CANCEL_SNAPPING")),
                    SnappingCanceller
                )

            /**
             * Kept separate from plain cancelling so that NAVIGATE_CANCEL_LICENSE_INVALID reaches
             * its own handler.
             */
            private fun cancelSnappingLicenseInvalid(): NodeNavigator.NavigationNode<WorkflowScannerActivity> =
                Nodes.actionNode(
                    Nodes.anyOf(listOf("NAVIGATE_CANCEL_LICENSE_INVALID")),
                    LicenseInvalidSnappingCanceller
                )

            /**
             * Routes NAVIGATE_CAMERA_PERMISSION_SETTINGS to CameraPermissionRequester.
             */
            private fun activateCameraPermission(): NodeNavigator.NavigationNode<WorkflowScannerActivity> =
                Nodes.actionNode(
                    Nodes.anyOf(listOf("NAVIGATE_CAMERA_PERMISSION_SETTINGS")),
                    CameraPermissionRequester
                )

            /**
             * Routes NAVIGATE_REQUEST_CAMERA_PERMISSION to CameraPermissionChecker.
             */
            private fun requestCameraPermission(): NodeNavigator.NavigationNode<WorkflowScannerActivity> =
                Nodes.actionNode(
                    Nodes.anyOf(listOf("NAVIGATE_REQUEST_CAMERA_PERMISSION")),
                    CameraPermissionChecker
                )
        }
    }

    companion object {
        const val TAG: String = "CameraFragmentTAG"
        /**
         * Luminance runs from 0.0 for black to 1.0 for white. Above this value, the top bar color
         * counts as light and dark status icons are requested.
         */
        private const val LUMINANCE_THRESHOLD = 0.5

        /**
         * Argument keys written by newInstance and read back in onCreate. Both sides must use the
         * same constants.
         */
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        private const val WORKFLOW = "WORKFLOW"
        private const val CUSTOM_WORKFLOW_SCANNERS = "CUSTOM_WORKFLOW_SCANNERS"

        /**
         * The request code that ties requestCameraPermission to the matching branch in
         * onRequestPermissionsResult.
         */
        const val PERMISSIONS_REQUEST_CAMERA = 2727

        /**
         * Packs the three inputs into the arguments bundle that onCreate unpacks. The scanner map
         * defaults to empty, so the CUSTOM_WORKFLOW_SCANNERS key is always present.
         */
        fun newInstance(
            documentScannerConfiguration: Map<String, Serializable>,
            workflow: Workflow,
            workflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>> = HashMap()
        ): WorkflowCameraFragment {
            return WorkflowCameraFragment().apply {
                arguments = Bundle().apply {
                    putBundle(
                        CUSTOM_CONFIGURATION,
                        Bundle().apply {
                            // Each option becomes its own entry in a nested bundle, so onCreate
                            // can read the options back by key one at a time.
                            documentScannerConfiguration.entries.forEach {
                                this.putSerializable(it.key, it.value)
                            }
                        })
                    putParcelable(WORKFLOW, workflow)
                    putSerializable(
                        CUSTOM_WORKFLOW_SCANNERS,
                        workflowScanners
                    )
                }
            }
        }
    }
}

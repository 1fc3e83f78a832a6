/*
 * Shows a screen for editing a polygon over an image, styled by a map of settings passed in
 * through the fragment arguments. newInstance packs the map into a nested Bundle, and onCreate
 * builds the Dagger component and unpacks only the keys that CroppingConfigurationParams knows.
 * onCreateView inflates the layout and applies each setting that is present to its views or to the
 * presenter. onViewCreated checks the license and then either closes the host activity or resumes
 * the presenter on the polygon view. The navigator is bound to the activity from onStart to
 * onStop, and its nodes turn events into CroppingActivity actions.
 */
package io.gallero.sdk.ui.view.edit

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import app.page.Page
import io.gallero.sdk.R
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.ui.EditPolygonImageView
import io.gallero.sdk.ui.di.components.DaggerEditPolygonComponent
import io.gallero.sdk.ui.di.components.EditPolygonComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.base.configuration.OrientationMode
import io.gallero.sdk.ui.view.edit.configuration.CroppingAccessibilityConfiguration
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfigurationParams
import java.io.Serializable

/**
 * Acts as Navigable so NavigatorModule(this) can hand this fragment's navigator to the injected
 * graph.
 */
class EditPolygonFragment : BaseFragment(), Navigable {

    companion object {
        const val TAG = "EditPolygonFragmentTAG"
        /**
         * The outer argument Bundle holds a single inner Bundle under this key, which in turn
         * holds one entry per setting.
         */
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"

        /**
         * Copies each map entry into the inner Bundle unfiltered. Keys that do not match a
         * CroppingConfigurationParams key survive here but are dropped in onCreate. An empty map
         * gives an empty inner Bundle, and then no setting is applied.
         */
        fun newInstance(
                configuration: Map<String, Serializable>
        ): EditPolygonFragment {
            val fragment = EditPolygonFragment()

            val bundle = Bundle()
            val innerBundle = Bundle()

            configuration.forEach { innerBundle.putSerializable(it.key, it.value) }
            bundle.putBundle(CUSTOM_CONFIGURATION, innerBundle)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Holds three nodes that act on the host CroppingActivity: a FinishEdit event closes the edit
     * with that event as data, "CANCEL" finishes the activity, and "CANCEL_LICENSE_INVALID" calls
     * closeEditLicenseInvalid.
     */
    private class EditPolygonNavigator : NodeNavigator<CroppingActivity>(
            listOf(closeEditing(), cancelEditingLicenseInvalid(), cancel())
    ) {
        companion object {

            /**
             * The matcher tests the event's type, so the cast of data to FinishEdit in the action
             * relies on data being the matched event.
             */
            private fun closeEditing(): NodeNavigator.NavigationNode<CroppingActivity> =
                    Nodes.actionNode(
                            { event: Any -> event is EditPolygonPresenter.FinishEdit },
                            { activity: CroppingActivity, data: Any ->
                                activity.closeEdit(data as EditPolygonPresenter.FinishEdit)
                            }
                    )

            private fun cancel(): NodeNavigator.NavigationNode<CroppingActivity> =
                    Nodes.actionNode(
                            Nodes.anyOf(listOf("CANCEL")),
                            { activity: CroppingActivity, _: Any -> activity.finish() })

            private fun cancelEditingLicenseInvalid(): NodeNavigator.NavigationNode<CroppingActivity> =
                    Nodes.actionNode(
                            Nodes.anyOf(listOf("CANCEL_LICENSE_INVALID")),
                            { activity: CroppingActivity, _: Any -> activity.closeEditLicenseInvalid() })
        }
    }

    init {
        // A retained fragment keeps this instance, so its presenter, component and configuration
        // survive a configuration change. onCreateView still runs again for the new view, so
        // applyConfiguration is re-run on it.
        retainInstance = true
    }

    /**
     * Created once per fragment instance and reused across bind and unbind cycles.
     */
    private val navigator = EditPolygonNavigator()

    /**
     * This class never assigns it. It must be set before applyConfiguration meets a PAGE entry and
     * before onViewCreated or onDestroyView, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var editPolygonPresenter: EditPolygonPresenter
    private lateinit var ediPolygonView: EditPolygonView
    private lateinit var editPolygonComponent: EditPolygonComponent
    private lateinit var galleroSDK: SdkFacade
    /**
     * Empty until onCreate finds the argument Bundle. With no arguments, applyConfiguration
     * applies nothing and the layout keeps its defaults.
     */
    private var editPolygonConfiguration: Map<String, Any> = HashMap()
    private lateinit var fragmentView: View


    /**
     * Replaces the whole map instead of merging into it.
     */
    private fun setConfiguration(
            pageConfig: Map<String, Serializable>
    ) {
        editPolygonConfiguration = pageConfig
    }

    // Applies every configured value to the matching view
    private fun applyConfiguration() {
        // Walks every enum value in declaration order. Each case picks a block, and
        // checkIfValuePresented runs it only when the map has that key. Values without a case hit
        // "else -> continue" and are skipped.
        for (param in CroppingConfigurationParams.values()) {
            // The block's parameter is the Boolean true passed in by checkIfValuePresented and is
            // ignored. Each block reads and casts its own value, so a value of the wrong type
            // throws ClassCastException while the view is being created.
            val block: (Any) -> Unit =
                    when (param) {
                        CroppingConfigurationParams.POLYGON_COLOR_MAGNETIC -> {
                            {
                                val polygonView = fragmentView.findViewById<EditPolygonImageView>(R.id.editPolygonImageView)
                                polygonView.setEdgeColorOnLine(editPolygonConfiguration[param.key] as Int)
                            }
                        }
                        CroppingConfigurationParams.POLYGON_COLOR -> {
                            {
                                val polygonView = fragmentView.findViewById<EditPolygonImageView>(R.id.editPolygonImageView)
                                polygonView.setEdgeColor(editPolygonConfiguration[param.key] as Int)
                            }
                        }
                        CroppingConfigurationParams.POLYGON_LINE_WIDTH -> {
                            {
                                val polygonView = fragmentView.findViewById<EditPolygonImageView>(R.id.editPolygonImageView)
                                // The width arrives as an Int and is widened to Float, so 3
                                // becomes 3.0f.
                                polygonView.setEdgeWidth((editPolygonConfiguration[param.key] as Int).toFloat())
                            }
                        }
                        CroppingConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                            {
                                val color = editPolygonConfiguration[param.key] as Int
                                // Assumes the fragment's context is an Activity. The window calls
                                // are null-safe.
                                val window = (context as Activity).window
                                window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                                window?.statusBarColor = color
                                // On API 23 and higher, a color with luminance above 0.5 asks for
                                // dark status bar icons. White (luminance 1.0) sets the flag and
                                // black (0.0) does not. The assignment replaces every other
                                // systemUiVisibility flag with this one.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ColorUtils.calculateLuminance(color) > 0.5) {
                                    window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                }
                                fragmentView.findViewById<ConstraintLayout>(R.id.topBar).setBackgroundColor(color)
                            }
                        }
                        CroppingConfigurationParams.TOP_BAR_BUTTONS_COLOR -> {
                            {
                                fragmentView.findViewById<TextView>(R.id.cancel).setTextColor(editPolygonConfiguration[param.key] as Int)
                                fragmentView.findViewById<TextView>(R.id.done).setTextColor(editPolygonConfiguration[param.key] as Int)
                            }
                        }
                        CroppingConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR -> {
                            {
                                fragmentView.findViewById<LinearLayout>(R.id.bottomBar).setBackgroundColor(editPolygonConfiguration[param.key] as Int)
                            }
                        }
                        CroppingConfigurationParams.BOTTOM_BAR_BUTTONS_COLOR -> {
                            {
                                val color = editPolygonConfiguration[param.key] as Int
                                val autoDetectProgressBar = fragmentView.findViewById<ProgressBar>(R.id.progress)
                                // SRC_IN keeps the spinner's shape but paints it entirely in the
                                // configured color.
                                autoDetectProgressBar.indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                                fragmentView.findViewById<TextView>(R.id.rotate).setTextColor(editPolygonConfiguration[param.key] as Int)
                                fragmentView.findViewById<TextView>(R.id.reset).setTextColor(editPolygonConfiguration[param.key] as Int)
                                fragmentView.findViewById<TextView>(R.id.detect).setTextColor(editPolygonConfiguration[param.key] as Int)
                            }
                        }
                        CroppingConfigurationParams.BACKGROUND_COLOR -> {
                            {
                                fragmentView.findViewById<RelativeLayout>(R.id.background).setBackgroundColor(editPolygonConfiguration[param.key] as Int)
                            }
                        }
                        CroppingConfigurationParams.CANCEL_BUTTON_TITLE -> {
                            {
                                fragmentView.findViewById<TextView>(R.id.cancel).text = editPolygonConfiguration[param.key] as String
                            }
                        }
                        CroppingConfigurationParams.ROTATE_BUTTON_TITLE -> {
                            {
                                fragmentView.findViewById<TextView>(R.id.rotate).text = editPolygonConfiguration[param.key] as String
                            }
                        }
                        CroppingConfigurationParams.ROTATE_BUTTON_HIDDEN -> {
                            {
                                // true removes the rotate button from layout (GONE), and false
                                // shows it.
                                fragmentView.findViewById<TextView>(R.id.rotate).visibility =
                                        if (editPolygonConfiguration[param.key] as Boolean) View.GONE else View.VISIBLE
                            }
                        }
                        CroppingConfigurationParams.DETECT_RESET_BUTTON_HIDDEN -> {
                            {
                                // true hides and disables both detect and reset. false shows
                                // detect only: reset stays GONE in both branches, and neither
                                // branch sets isEnabled back to true.
                                if (editPolygonConfiguration[param.key] as Boolean) {
                                    fragmentView.findViewById<TextView>(R.id.detect).visibility = View.GONE
                                    fragmentView.findViewById<TextView>(R.id.detect).isEnabled = false
                                    fragmentView.findViewById<TextView>(R.id.reset).visibility = View.GONE
                                    fragmentView.findViewById<TextView>(R.id.reset).isEnabled = false
                                } else {
                                    fragmentView.findViewById<TextView>(R.id.detect).visibility = View.VISIBLE
                                    fragmentView.findViewById<TextView>(R.id.reset).visibility = View.GONE
                                }
                            }
                        }
                        CroppingConfigurationParams.RESET_BUTTON_TITLE -> {
                            {
                                fragmentView.findViewById<TextView>(R.id.reset).text = editPolygonConfiguration[param.key] as String
                            }
                        }
                        CroppingConfigurationParams.DETECT_BUTTON_TITLE -> {
                            {
                                fragmentView.findViewById<TextView>(R.id.detect).text = editPolygonConfiguration[param.key] as String
                            }
                        }
                        CroppingConfigurationParams.DONE_BUTTON_TITLE -> {
                            {
                                fragmentView.findViewById<TextView>(R.id.done).text = editPolygonConfiguration[param.key] as String
                            }
                        }
                        CroppingConfigurationParams.HINT_TITLE -> {
                            {
                                val hint = editPolygonConfiguration[param.key] as String
                                // An empty hint hides the view entirely rather than leaving blank
                                // space.
                                fragmentView.findViewById<AppCompatTextView>(R.id.hintTextView).visibility = if (hint.isNotEmpty()) View.VISIBLE else View.GONE
                                fragmentView.findViewById<AppCompatTextView>(R.id.hintTextView).text = hint
                            }
                        }
                        CroppingConfigurationParams.HINT_TITLE_COLOR -> {
                            {
                                fragmentView.findViewById<AppCompatTextView>(R.id.hintTextView).setTextColor(editPolygonConfiguration[param.key] as Int)
                            }
                        }
                        CroppingConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                            {
                                // One flag sets all-caps on all five top and bottom bar buttons at
                                // once.
                                val isAllCaps = editPolygonConfiguration[param.key] as Boolean
                                fragmentView.findViewById<TextView>(R.id.cancel).isAllCaps = isAllCaps
                                fragmentView.findViewById<TextView>(R.id.reset).isAllCaps = isAllCaps
                                fragmentView.findViewById<TextView>(R.id.detect).isAllCaps = isAllCaps
                                fragmentView.findViewById<TextView>(R.id.done).isAllCaps = isAllCaps
                                fragmentView.findViewById<TextView>(R.id.rotate).isAllCaps = isAllCaps
                            }
                        }
                        CroppingConfigurationParams.ACCESSIBILITY_CONFIGURATION -> {
                            {
                                // Every button gets a description joined from its label and its
                                // hint by prepareAccessibilityDescription.
                                val croppingAccessibilityConfiguration = editPolygonConfiguration[param.key] as CroppingAccessibilityConfiguration
                                fragmentView.findViewById<TextView>(R.id.cancel).contentDescription =
                                        prepareAccessibilityDescription(
                                                croppingAccessibilityConfiguration.cancelButtonAccessibilityLabel,
                                                croppingAccessibilityConfiguration.cancelButtonAccessibilityHint)
                                fragmentView.findViewById<TextView>(R.id.reset).contentDescription =
                                        prepareAccessibilityDescription(
                                                croppingAccessibilityConfiguration.resetButtonAccessibilityLabel,
                                                croppingAccessibilityConfiguration.resetButtonAccessibilityHint)
                                fragmentView.findViewById<TextView>(R.id.detect).contentDescription =
                                        prepareAccessibilityDescription(
                                                croppingAccessibilityConfiguration.detectButtonAccessibilityLabel,
                                                croppingAccessibilityConfiguration.detectButtonAccessibilityHint)
                                fragmentView.findViewById<TextView>(R.id.done).contentDescription =
                                        prepareAccessibilityDescription(
                                                croppingAccessibilityConfiguration.doneButtonAccessibilityLabel,
                                                croppingAccessibilityConfiguration.doneButtonAccessibilityHint)
                                fragmentView.findViewById<TextView>(R.id.rotate).contentDescription =
                                        prepareAccessibilityDescription(
                                                croppingAccessibilityConfiguration.rotateButtonAccessibilityLabel,
                                                croppingAccessibilityConfiguration.rotateButtonAccessibilityHint)
                            }
                        }
                        CroppingConfigurationParams.ORIENTATION_LOCK_MODE -> {
                            {
                                // The sensor variants let the device turn 180 degrees within the
                                // locked orientation. Any other mode leaves requestedOrientation
                                // unchanged.
                                when (editPolygonConfiguration[param.key] as OrientationMode) {
                                    OrientationMode.PORTRAIT -> activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                                    OrientationMode.LANDSCAPE -> activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                                    else -> {
                                    }
                                }
                            }
                        }
                        CroppingConfigurationParams.PAGE -> {
                            {
                                // The only setting sent to the presenter instead of a view. It
                                // runs inside onCreateView, so the page is set before
                                // onViewCreated resumes the presenter.
                                editPolygonPresenter.setPage(editPolygonConfiguration[param.key] as Page)
                            }
                        }
                        else -> continue
                    }
            // Runs the chosen block only when the map has this parameter's key.
            checkIfValuePresented(param, block)
        }
    }

    /**
     * Joins the two parts with a newline, so "Cancel" and "Closes editor" become "Cancel\nCloses
     * editor".
     */
    private fun prepareAccessibilityDescription(firstValue: String, secondValue: String): String {
        return "$firstValue\n$secondValue"
    }

    /**
     * containsKey gives a Boolean, takeIf keeps it only when true, and also then calls the block
     * with that true. A missing key yields null and the block never runs. The value returned is
     * not used by the caller.
     */
    private fun checkIfValuePresented(value: CroppingConfigurationParams, block: (Any) -> Unit) =
            editPolygonConfiguration
                    .containsKey(value.key)
                    .takeIf {
                        it
                    }?.also {
                        block.invoke(it)
                    }

    override fun getNavigator(): Navigator {
        return navigator
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds the edit component on top of the shared SDK UI component, wiring in this fragment
        // through NavigatorModule before inject populates its members.
        editPolygonComponent = DaggerEditPolygonComponent.builder()
                .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
                .navigatorModule(NavigatorModule(this))
                .build()

        editPolygonComponent.inject(this)
        // context is non-null here because onCreate runs after the fragment is attached. The
        // facade is built on the application context, not on the activity.
        galleroSDK = SdkFacade(context!!.applicationContext)
        // Keeps only the entries whose key belongs to a CroppingConfigurationParams value, so an
        // unknown key passed to newInstance is dropped. The !! throws if a known key is present
        // with a null value, which is why later blocks can cast without null checks.
        arguments?.let { args ->
            args.getBundle(CUSTOM_CONFIGURATION)?.let { bundle ->
                setConfiguration(CroppingConfigurationParams
                        .values()
                        .filter { bundle.containsKey(it.key) }.map { it.key to bundle.getSerializable(it.key)!! }.toMap())
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false because the framework attaches the returned view
        // itself.
        fragmentView = inflater.inflate(R.layout.fragment_edit_polygon, container, false)
        // This is the view the presenter is resumed on. It is a separate view from the
        // editPolygonImageView that the color and width settings style.
        ediPolygonView = fragmentView.findViewById(R.id.polygonView)
        // Must come after fragmentView is assigned, since every block looks up its views through
        // it.
        applyConfiguration()
        return fragmentView
    }

    override fun onDestroyView() {
        // Pauses the presenter before the view hierarchy it was resumed with is torn down.
        editPolygonPresenter.pause()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Binds only while the fragment is started, so node actions reach the live activity and no
        // activity is kept bound after onStop.
        activity?.let { navigator.bind(it) }
    }

    override fun onStop() {
        // Unbinds before super.onStop, mirroring the binding in onStart.
        navigator.unbind()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast assumes the host is a CroppingActivity. With an invalid license the activity is
        // asked to close and the presenter is never resumed, though onDestroyView will still call
        // pause.
        if (!galleroSDK.licenseStatus2.isValid) {
            (activity as CroppingActivity).closeEditLicenseInvalid()
        } else {
            editPolygonPresenter.resume(ediPolygonView)
        }
    }
}

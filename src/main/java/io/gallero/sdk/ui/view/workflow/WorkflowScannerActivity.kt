/*
 * Hosts one WorkflowCameraFragment and turns what it reports into an activity result. Callers
 * build the launching Intent with newIntent, which packs the camera configuration into a Bundle
 * along with the Workflow and a step-to-scanner class map. On first creation, onCreate unpacks
 * those extras and hands them to a new fragment; on recreation it finds the existing fragment by
 * its tag. Back presses, beeps and permission requests go to that fragment. The cancel and finish
 * methods set RESULT_CANCELED, RESULT_LICENSE_INVALID or RESULT_OK, the last with the workflow and
 * its results, then close the activity.
 */
package io.gallero.sdk.ui.view.workflow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.gallero.sdk.R
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowScanner
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfiguration
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams
import java.io.Serializable

class WorkflowScannerActivity : BaseActivity(), HasComponent<SDKUIComponent> {

    /**
     * Built on first access, so every getComponent call returns this same instance for the
     * activity's lifetime.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder().rXModule(RXModule()).sdkComponent(SdkFacade(application).component).build()
    }

    /**
     * Assigned in onCreate on both branches, so the forwarding methods below may only run after
     * onCreate.
     */
    private lateinit var workflowFragment: WorkflowCameraFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.workflow_scanner_activity)

        // Only a fresh start reads the intent; after recreation the framework restores the
        // fragment itself, and adding another would stack a second copy in the container.
        if (savedInstanceState == null) {
            var parameters: MutableMap<String, Serializable> = mutableMapOf()
            var workflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>> = HashMap()

            intent.takeIf { it.hasExtra(CUSTOM_CONFIGURATION) }?.also {
                val customBundle = it.getBundleExtra(CUSTOM_CONFIGURATION)
                // Keeps only keys that are WorkflowScannerConfigurationParams entries and are
                // present in the bundle; for example, a bundle with one known key and one unknown
                // key yields a one-entry map. The !! throws if a present key holds null.
                parameters = WorkflowScannerConfigurationParams.values().filter { key ->
                    customBundle.containsKey(key.key)
                }.map { v ->
                    Pair(v.key, customBundle.getSerializable(v.key)!!)
                }.toMap(HashMap())
            }

            // The intent must carry a WORKFLOW extra; without it, workflow stays unset and reading
            // it for newInstance throws UninitializedPropertyAccessException.
            lateinit var workflow: Workflow
            intent.takeIf { it.hasExtra(WORKFLOW) }?.also {
                workflow = it.getParcelableExtra<Workflow>(WORKFLOW) as Workflow
            }
            intent.takeIf { it.hasExtra(CUSTOM_WORKFLOW_SCANNERS) }?.also {
                // Generic types are erased at runtime, so this cast only checks for HashMap;
                // wrongly typed entries would fail later, where they are used.
                @Suppress("UNCHECKED_CAST")
                workflowScanners = it.getSerializableExtra(CUSTOM_WORKFLOW_SCANNERS) as HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>
            }
            workflowFragment = WorkflowCameraFragment.newInstance(parameters, workflow, workflowScanners)
            // The recreation branch looks the fragment up by this same tag, so the two strings
            // must match.
            addFragment(R.id.workflow_fragment_container, workflowFragment, "CameraFragmentTAG")

        } else {
            workflowFragment = supportFragmentManager.findFragmentByTag("CameraFragmentTAG") as WorkflowCameraFragment
        }
    }

    override fun getComponent(): SDKUIComponent {
        return sdkUIComponent
    }

    /**
     * The fragment sees the back press before the default handling finishes the activity.
     */
    override fun onBackPressed() {
        workflowFragment.onBackPressed()
        super.onBackPressed()
    }

    fun playBeep() {
        workflowFragment.playBeep()
    }

    fun requestCameraPermission() {
        workflowFragment.requestCameraPermission()
    }

    fun onCancelSnapping() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Result code 502 lets the caller tell a license failure apart from an ordinary cancel.
     */
    fun onCancelSnappingLicenseInvalid() {
        setResult(RESULT_LICENSE_INVALID)
        finish()
    }

    fun finishWorkflow(workflowResult: WorkflowCameraPresenter.FinishWorkflow) {
        val data = Intent()
        data.putExtra(WORKFLOW_EXTRA, workflowResult.workflow)
        // The results are copied into an ArrayList because the parcelable-list extra requires that
        // type.
        data.putParcelableArrayListExtra(WORKFLOW_RESULT_EXTRA, ArrayList(workflowResult.workflowResults))
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        const val RESULT_LICENSE_INVALID = 502
        const val WORKFLOW_EXTRA = "WORKFLOW_EXTRA"
        const val WORKFLOW_RESULT_EXTRA = "WORKFLOW_RESULT_EXTRA"
        private const val PACKAGE_SCHEME = "package"
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        private const val WORKFLOW = "WORKFLOW"
        private const val CUSTOM_WORKFLOW_SCANNERS = "CUSTOM_WORKFLOW_SCANNERS"

        /**
         * Factory function for creating an intent to start a document scanning operation.
         *
         * @param context          The current Context or Activity that this method is called from.
         * @param documentScannerConfiguration The desired configuration.
         * @return The created Intent
         */
        @JvmStatic
        fun newIntent(context: Context,
                      documentScannerConfiguration: WorkflowScannerConfiguration,
                      workflow: Workflow,
                      workflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>> = HashMap()
        ): Intent {
            val intent = Intent(context, WorkflowScannerActivity::class.java)
            val customConfigurationBundle = Bundle()
            // Each configuration entry becomes one Serializable bundle entry; onCreate reads back
            // only the keys that match WorkflowScannerConfigurationParams.
            for ((key, value) in documentScannerConfiguration.cameraConfiguration) {
                customConfigurationBundle.putSerializable(key, value)
            }
            intent.putExtra(CUSTOM_CONFIGURATION, customConfigurationBundle)
            intent.putExtra(WORKFLOW, workflow)
            // HashMap is Serializable, so the whole class map travels as a single extra and is
            // cast back in onCreate.
            intent.putExtra(CUSTOM_WORKFLOW_SCANNERS, workflowScanners)
            return intent
        }
    }
}

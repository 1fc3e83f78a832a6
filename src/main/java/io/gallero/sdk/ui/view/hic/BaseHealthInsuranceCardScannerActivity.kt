/*
 * Hosts the health insurance card camera fragment and turns scanning outcomes into activity
 * results. On first creation, onCreate reads the intent's CUSTOM_CONFIGURATION bundle, copies the
 * recognized keys into a map, asks the subclass to build the fragment from it and adds it under a
 * fixed tag. After recreation it finds that same fragment by tag. Result and permission calls are
 * forwarded to the fragment or end the activity with a result code.
 */
package io.gallero.sdk.ui.view.hic

import android.app.Activity
import android.os.Bundle

import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.ui.ehic.R
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfigurationParams

import java.io.Serializable
import java.util.HashMap

abstract class BaseHealthInsuranceCardScannerActivity : BaseActivity() {

    /**
     * Assigned in both branches of onCreate, so finishWithResult and requestCameraPermission must
     * not run before onCreate.
     */
    private lateinit var healthInsuranceCardCameraFragment: BaseHealthInsuranceCardCameraFragment

    /**
     * The map holds only keys defined by HealthInsuranceCardScannerConfigurationParams that the
     * intent bundle carried, and it is empty when the extra is absent.
     */
    abstract fun createFragment(scannerConfiguration: Map<String, Serializable>): BaseHealthInsuranceCardCameraFragment

    @Suppress("PLUGIN_WARNING")
    fun finishWithResult(healthInsuranceCardRecognitionResult: HealthInsuranceCardRecognitionResult) {
        healthInsuranceCardCameraFragment.finishWithResult(healthInsuranceCardRecognitionResult)
    }

    fun onCancelScanninLicenseInvalid() {
        // The custom code 501 is returned with no data intent.
        setResult(RESULT_LICENSE_INVALID)
        finish()
    }

    fun onCancelScanning() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallero_sdk_activity_hic_camera)

        // On restore the fragment manager has already recreated the fragment, so adding a new one
        // here would stack a second instance.
        if (savedInstanceState == null) {
            var customConfig: MutableMap<String, Serializable> = mutableMapOf()
            if (intent.hasExtra(CUSTOM_CONFIGURATION)) {
                val config = intent.getBundleExtra(CUSTOM_CONFIGURATION)!!
                customConfig = HashMap<String, Serializable>()
                // Extras whose keys are not listed in the params enum are dropped, and keys whose
                // serializable value is null are skipped.
                val configParams = HealthInsuranceCardScannerConfigurationParams.values()
                    .filter { config.containsKey(it.key) }
                configParams.forEach {
                    config.getSerializable(it.key)?.let { configItem ->
                        customConfig[it.key] = configItem
                    }
                }
            }
            @Suppress("PLUGIN_WARNING")
            healthInsuranceCardCameraFragment = createFragment(customConfig)
            addFragment(R.id.fragmentContainer, healthInsuranceCardCameraFragment, "HealthInsuranceCardCameraFragmentTAG")
        } else {
            // The cast throws if no fragment carries this tag or it has another type.
            healthInsuranceCardCameraFragment = supportFragmentManager.findFragmentByTag("HealthInsuranceCardCameraFragmentTAG") as BaseHealthInsuranceCardCameraFragment
        }

    }

    fun requestCameraPermission() {
        healthInsuranceCardCameraFragment.requestCameraPermission()
    }

    companion object {
        const val RESULT_LICENSE_INVALID = 501
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        const val EXTRACTED_FIELDS_EXTRA = "extractedFields"
        const val PACKAGE_SCHEME = "package"
    }
}

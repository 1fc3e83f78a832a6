/*
 * Hosts an MRZ camera fragment inside an activity. On first creation it copies the recognised
 * entries of the intent's CUSTOM_CONFIGURATION bundle into a map, passes it to the subclass's
 * createFragment and adds that fragment under a fixed tag. After recreation it looks the fragment
 * up by that tag instead. Permission requests and result delivery are forwarded to the fragment,
 * while the cancel methods set a result code and finish.
 */
package io.gallero.sdk.ui.view.mrz

import android.app.Activity
import android.os.Bundle
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.ui.mrz.R
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfigurationParams
import java.io.Serializable

abstract class BaseMRZScannerActivity : BaseActivity() {

    private lateinit var mrzCameraFragment: BaseMRZCameraFragment

    companion object {
        const val RESULT_LICENSE_INVALID = 501
        const val PACKAGE_SCHEME = "package"
        const val EXTRACTED_FIELDS_EXTRA = "extractedFields"
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
    }

    abstract fun createFragment(scannerConfiguration: Map<String, Serializable>): BaseMRZCameraFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallero_sdk_activity_mrz_camera)

        // This branch runs only on a fresh start; after recreation the fragment manager restores
        // the fragment itself, so adding it again would create a second one.
        if (savedInstanceState == null) {
            // passed-in custom configurations:
            var imageCustomConfigurations: MutableMap<String, Serializable> = mutableMapOf()
            if (intent.hasExtra(CUSTOM_CONFIGURATION)) {
                val bundle = intent.getBundleExtra(CUSTOM_CONFIGURATION)
                val extras = bundle!!
                imageCustomConfigurations = HashMap()
                // Only keys listed in MRZScannerConfigurationParams are copied, so unknown extras
                // are dropped, and an entry whose value reads back as null is skipped.
                for (configurationParam in MRZScannerConfigurationParams.values()
                    .filter { extras.containsKey(it.key) }) {

                    val extra = extras.getSerializable(configurationParam.key)

                    extra?.let {
                        imageCustomConfigurations[configurationParam.key] = it
                    }
                }
            }
            // init camera ui fragment:
            mrzCameraFragment = createFragment(imageCustomConfigurations)
            addFragment(R.id.fragmentContainer, mrzCameraFragment, "MRZCameraFragmentTAG")
        } else {
            // Depends on this tag matching the one passed to addFragment; the cast throws if no
            // fragment with that tag was restored.
            mrzCameraFragment =
                supportFragmentManager.findFragmentByTag("MRZCameraFragmentTAG") as BaseMRZCameraFragment
        }
    }

    fun requestCameraPermission() {
        mrzCameraFragment.requestCameraPermission()
    }

    fun finishWithResult(mrzRecognitionResult: MRZRecognitionResult) {
        mrzCameraFragment.finishWithResult(mrzRecognitionResult)
    }

    fun onCancelScanning() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Finishes with the custom code 501 instead of a standard result code.
     */
    fun onCancelScanninLicenseInvalid() {
        setResult(BaseMRZScannerActivity.RESULT_LICENSE_INVALID)
        finish()
    }
}

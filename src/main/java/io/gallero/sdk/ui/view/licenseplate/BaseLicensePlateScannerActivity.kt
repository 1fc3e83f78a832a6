/*
 * Hosts a license plate scanner fragment and turns the scan outcome into the activity result. On
 * first creation it filters the intent's CUSTOM_CONFIGURATION bundle down to known configuration
 * keys and passes that map to the subclass's createFragment. On recreation it looks up the
 * existing fragment by tag instead. Permission requests and scanned results are forwarded to the
 * fragment. Dialog callbacks either finish with RESULT_OK and the result, or ask the fragment to
 * retry.
 */
package io.gallero.sdk.ui.view.licenseplate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import io.gallero.sdk.ui.licenseplate.R
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfigurationParams
import io.gallero.sdk.ui.view.licenseplate.dialog.LicensePlateConfirmationDialogInterface
import io.gallero.sdk.ui.view.licenseplate.entity.LicensePlateScannerResult
import java.io.Serializable

abstract class BaseLicensePlateScannerActivity : BaseActivity(), LicensePlateConfirmationDialogInterface {

    companion object {
        const val EXTRACTED_FIELDS_EXTRA = "extractedFields"
        const val RESULT_LICENSE_INVALID = 501
        const val CUSTOM_CONFIGURATION: String = "CUSTOM_CONFIGURATION"
        internal const val PACKAGE_SCHEME = "package"
    }

    /**
     * Assigned in onCreate on both branches, so the forwarding methods below throw
     * UninitializedPropertyAccessException if called before onCreate.
     */
    private lateinit var licensePlateScannerFragment: BaseLicensePlateScannerFragment

    private fun buildResultIntent(result: LicensePlateScannerResult): Intent {
        return Intent().apply {
            putExtra(EXTRACTED_FIELDS_EXTRA, result)
        }
    }

    fun requestCameraPermission() {
        licensePlateScannerFragment.requestCameraPermission()
    }

    fun processScannedResult(result: LicensePlateScannerResult) {
        licensePlateScannerFragment.processScannedResult(result)
    }

    fun onCancelScanning() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Code 501 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell an
     * invalid license apart from a user cancel.
     */
    fun onCancelScanninLicenseInvalid(){
        setResult(RESULT_LICENSE_INVALID)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallero_sdk_activity_license_plate_camera)
        // After recreation the fragment manager restores the fragment itself, so a new one is
        // added only on first launch; adding it again would stack a second scanner fragment.
        if (savedInstanceState == null) {
            val configuration: Map<String, Serializable> = if (intent.hasExtra(CUSTOM_CONFIGURATION)) {
                // If the extra exists but is not a Bundle, getBundleExtra returns null and the !!
                // throws.
                val customConfig = intent.getBundleExtra(CUSTOM_CONFIGURATION)!!
                val values = HashMap<String, Serializable>()
                // Only known configuration keys with non-null values are taken over
                LicensePlateScannerConfigurationParams.values()
                    .filter { customConfig.containsKey(it.key) }
                    .forEach { param ->
                        customConfig.getSerializable(param.key)?.let { value ->
                            values[param.key] = value
                        }
                    }
                // A bundle holding one known param key and one unrelated key yields a one-entry
                // map; known keys whose value is null are dropped too.
                values
            } else mutableMapOf()
            licensePlateScannerFragment = createFragment(configuration).also {
                addFragment(R.id.fragmentContainer, it, BaseLicensePlateScannerFragment.TAG)
            }
        } else {
            // The cast throws if no fragment with TAG was restored.
            licensePlateScannerFragment =
                supportFragmentManager.findFragmentByTag(BaseLicensePlateScannerFragment.TAG) as BaseLicensePlateScannerFragment
        }
    }

    /**
     * Only a confirmed result closes the activity with data, stored under EXTRACTED_FIELDS_EXTRA.
     */
    override fun onLicensePlateConfirmed(result: LicensePlateScannerResult) {
        setResult(Activity.RESULT_OK, buildResultIntent(result))
        finish()
    }

    /**
     * A rejection keeps the activity open and sends the fragment back to scanning.
     */
    override fun onLicensePlateRejected() {
        licensePlateScannerFragment.retryScanningProcess()
    }

    /**
     * Receives only the filtered configuration map, which is empty when no custom configuration
     * was supplied.
     */
    abstract fun createFragment(scannerConfiguration: Map<String, Serializable>): BaseLicensePlateScannerFragment
}

package io.gallero.sdk.ui.view.idcard

import android.os.Bundle
import io.gallero.sdk.ui.idcard.R
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.idcard.configuration.IdCardScannerConfigurationParams
import io.gallero.sdk.ui.view.idcard.entity.IdCardScanningResult
import java.io.Serializable

abstract class BaseIdCardScannerActivity : BaseActivity() {

    companion object {
        // The result code, which will be returned by activity, if the license is invalid.
        const val RESULT_LICENSE_INVALID = 501

        // The key for passing extracted id card fields data to the Intent object in Activity.RESULT_OK case.
        const val EXTRACTED_FIELDS_EXTRA = "extractedFields"

        // A view configuration bundle key name to find in launching intent
        const val CUSTOM_CONFIGURATION = BaseIdCardCameraFragment.CUSTOM_CONFIGURATION

        const val PACKAGE_SCHEME = "package"
    }


    // Camera fragment reference
    private lateinit var idCardCameraFragment: BaseIdCardCameraFragment


    abstract fun createFragment(scannerConfiguration: Map<String, Serializable>): BaseIdCardCameraFragment


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.gallero_sdk_activity_idcard_camera)

        // This runs only on first creation. After recreation the retained fragment is restored by
        // the fragment manager and found by TAG, so adding it again would create a second one.
        if (savedInstanceState == null) {

            var usrConf: MutableMap<String, Serializable> = mutableMapOf()

            // Without the extra the fragment gets an empty map. Keys not in
            // IdCardScannerConfigurationParams are dropped, and null values are skipped.
            if (intent.hasExtra(CUSTOM_CONFIGURATION)) {
                val customConfiguration = intent.getBundleExtra(CUSTOM_CONFIGURATION)
                usrConf = hashMapOf()
                val suitableKeys = IdCardScannerConfigurationParams.values()
                    .filter { config ->
                        customConfiguration!!.containsKey(config.key)
                    }

                for (config in suitableKeys) {
                    val seri = customConfiguration!!.getSerializable(config.key)
                    seri?.let {
                        usrConf[config.key] = seri
                    }
                }
            }

            // The fragment is added under TAG so the lookup below finds it after recreation.
            idCardCameraFragment = createFragment(usrConf)
            addFragment(
                R.id.fragmentContainer,
                idCardCameraFragment,
                BaseIdCardCameraFragment.TAG
            )
        } else {
            // The cast throws if no fragment with this TAG exists.
            idCardCameraFragment =
                supportFragmentManager.findFragmentByTag(BaseIdCardCameraFragment.TAG) as BaseIdCardCameraFragment
        }
    }


    // Handles back button pressed events.
    override fun onBackPressed() {

        // Method onBackPressed returns a boolean flag, if it equals to true
        // then ID Card Scanner SDK intercepts button back
        // In other case you need to call super method, as shown below
        val isInterceptedIdCard = idCardCameraFragment.onBackPressed()

        // False means the field list did not consume the press.
        if (!isInterceptedIdCard) {
            super.onBackPressed()
        }
    }

    fun finishWithResult(idCardRecognitionResult: IdCardScanningResult) {
        idCardCameraFragment.finishWithResult(idCardRecognitionResult)
    }

    fun requestCameraPermission() {
        idCardCameraFragment.requestCameraPermission()
    }

    // Called in case the user has licence invalid.
    fun onCancelScanninLicenseInvalid() {
        // Only the result code is set, and no data Intent is returned.
        setResult(RESULT_LICENSE_INVALID)
        finish()
    }

    // Called when the user cancel scanning and closes the ID Card Scanning Activity.
    fun onCancelScanning() {
        setResult(RESULT_CANCELED)
        finish()
    }

}

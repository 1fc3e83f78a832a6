/*
 * Standalone scanner activity that packs a scanner configuration into an intent, builds the SDK UI
 * dependency graph for the fragments it hosts, and supplies the license plate scanner fragment.
 * newIntent copies each configuration entry into a nested Bundle stored under one extra.
 * createFragment takes a configuration map and wraps it in a new LicensePlateScannerFragment.
 */
package io.gallero.sdk.ui.view.licenseplate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfiguration
import java.io.Serializable

class LicensePlateScannerActivity : BaseLicensePlateScannerActivity(), HasComponent<SDKUIComponent> {

    companion object {

        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        const val RESULT_LICENSE_INVALID = 501
        const val EXTRACTED_FIELDS_EXTRA = "extractedFields"

        private const val PACKAGE_SCHEME = "package"

        @JvmStatic
        fun newIntent(
            context: Context,
            scannerConfiguration: LicensePlateScannerConfiguration,
        ): Intent {
            val intent = Intent(context, LicensePlateScannerActivity::class.java)
            val args = Bundle()
            scannerConfiguration.licensePlateScannerConfiguration.entries.forEach {
                args.putSerializable(it.key, it.value)
            }
            // The whole configuration travels as one Bundle extra under CUSTOM_CONFIGURATION
            // rather than as separate extras.
            intent.putExtra(CUSTOM_CONFIGURATION, args)
            return intent
        }
    }

    /**
     * Built on first access and then reused for the life of the activity. It wires a new RXModule
     * to the SDK component taken from a SdkFacade over the application.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent
            .builder().rXModule(RXModule())
            .sdkComponent(SdkFacade(application).component)
            .build()
    }

    override fun getComponent(): SDKUIComponent {
        return sdkUIComponent
    }

    override fun createFragment(scannerConfiguration: Map<String, Serializable>): BaseLicensePlateScannerFragment {
        return LicensePlateScannerFragment.newInstance(scannerConfiguration)
    }
}

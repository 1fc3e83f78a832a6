/*
 * Activity that hosts the health insurance card scanner and supplies the UI dependency component.
 * `newIntent` packs each scanner configuration entry into a Bundle stored under one extra.
 * `createFragment` receives a configuration map and builds the camera fragment from it. The Dagger
 * component is created lazily on first use.
 */
package io.gallero.sdk.ui.view.hic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfiguration
import java.io.Serializable

class HealthInsuranceCardScannerActivity
    : BaseHealthInsuranceCardScannerActivity(), HasComponent<SDKUIComponent> {

    companion object {
        @JvmStatic
        fun newIntent(context: Context, scannerConfiguration: HealthInsuranceCardScannerConfiguration): Intent {
            val intent = Intent(context, HealthInsuranceCardScannerActivity::class.java)
            val bundle = Bundle()
            // Each configuration entry is stored under its own key, and map keys are unique, so no
            // entry overwrites another.
            for ((key, value) in scannerConfiguration.hicCameraConfiguration) {
                bundle.putSerializable(key, value)
            }
            intent.putExtra(CUSTOM_CONFIGURATION, bundle)
            return intent
        }

        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        private const val PACKAGE_SCHEME = "package"
        const val EXTRACTED_FIELDS_EXTRA = "extractedFields"
        /**
         * Result code exposed for callers.
         */
        const val RESULT_LICENSE_INVALID = 501
    }

    // Built once on first access, from a new SdkFacade's component for the application, with an
    // RXModule.
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent
                .builder()
                .rXModule(RXModule())
                .sdkComponent(SdkFacade(application).component)
                .build()
    }

    override fun createFragment(scannerConfiguration: Map<String, Serializable>): BaseHealthInsuranceCardCameraFragment {
        return HealthInsuranceCardCameraFragment.newInstance(scannerConfiguration)
    }

    override fun getComponent(): SDKUIComponent {
        return this.sdkUIComponent
    }
}

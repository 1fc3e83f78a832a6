/*
 * Embeddable scanner fragment. newInstance turns a configuration map into fragment arguments.
 * onCreate builds a per-fragment Dagger component on top of the SDK UI component and injects this
 * fragment. This class only adds construction and dependency wiring to
 * BaseLicensePlateScannerFragment.
 */
package io.gallero.sdk.ui.view.licenseplate

import android.os.Bundle
import io.gallero.sdk.ui.di.components.DaggerLicensePlateScannerComponent
import io.gallero.sdk.ui.di.components.LicensePlateScannerComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.NavigatorModule
import java.io.Serializable

/**
 * Scanner that provides a camera view. This fragment can be included the Android layout for displaying the scanner view.
 *
 * @see [LicensePlateScannerActivity]
 */
class LicensePlateScannerFragment : BaseLicensePlateScannerFragment() {

    private lateinit var scannerComponent: LicensePlateScannerComponent

    companion object {
        /**
         * Creates new instance of [LicensePlateScannerFragment].
         *
         * @param scannerConfiguration [LicensePlateScannerActivity.newIntent]
         */
        fun newInstance(scannerConfiguration: Map<String, Serializable>): LicensePlateScannerFragment {
            val fragment = LicensePlateScannerFragment()
            val args = Bundle()
            val customBundle = Bundle()
            scannerConfiguration.entries.forEach {
                customBundle.putSerializable(it.key, it.value)
            }
            // The key is spelled the same as the activity's private CUSTOM_CONFIGURATION constant,
            // so both paths store the configuration under the same name.
            args.putBundle("CUSTOM_CONFIGURATION", customBundle)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The SDK UI component is resolved by class, and LicensePlateScannerActivity is one host
        // that exposes it through HasComponent.
        val uiComponent = getSDKUIComponent(SDKUIComponent::class.java)
        this.scannerComponent = DaggerLicensePlateScannerComponent.builder()
            .sDKUIComponent(uiComponent)
            .navigatorModule(NavigatorModule(this))
            .build()

        // Injection runs after super.onCreate, so injected members are not ready earlier in the
        // lifecycle.
        scannerComponent.inject(this)
    }
}

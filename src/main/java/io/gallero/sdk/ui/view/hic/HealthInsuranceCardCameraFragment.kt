/*
 * Camera fragment that builds its own Dagger component in onCreate, from the shared SDK UI
 * component plus a NavigatorModule bound to this fragment, and injects itself. newInstance stores
 * the scanner configuration as a nested bundle under the same CUSTOM_CONFIGURATION key the
 * activity reads from its intent.
 */
package io.gallero.sdk.ui.view.hic

import android.os.Bundle

import io.gallero.sdk.ui.di.components.DaggerHealthInsuranceCardCameraComponent
import io.gallero.sdk.ui.di.components.HealthInsuranceCardCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.NavigatorModule

import java.io.Serializable

class HealthInsuranceCardCameraFragment : BaseHealthInsuranceCardCameraFragment() {

    private lateinit var healthInsuranceCardCameraComponent: HealthInsuranceCardCameraComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built after super.onCreate so that getSDKUIComponent runs against an attached fragment,
        // and injection completes before any later lifecycle callback uses injected fields.
        healthInsuranceCardCameraComponent = DaggerHealthInsuranceCardCameraComponent.builder()
            .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
            .navigatorModule(NavigatorModule(this))
            .build()
        healthInsuranceCardCameraComponent.inject(this)
    }

    companion object {
        /**
         * Creates new instance of [HealthInsuranceCardCameraFragment].
         * @param scannerConfiguration Configuration parameters of [HealthInsuranceCardCameraFragment]
         */
        fun newInstance(scannerConfiguration: Map<String, Serializable>): HealthInsuranceCardCameraFragment {
            return HealthInsuranceCardCameraFragment().apply {
                // For example, the map {a to x} becomes arguments[CUSTOM_CONFIGURATION] =
                // Bundle{a: x}. An empty map still stores an empty nested bundle.
                arguments = Bundle().apply {
                    val config = Bundle()
                    scannerConfiguration.forEach {
                        config.putSerializable(it.key, it.value)
                    }
                    putBundle(BaseHealthInsuranceCardScannerActivity.CUSTOM_CONFIGURATION, config)
                }
            }
        }
    }
}

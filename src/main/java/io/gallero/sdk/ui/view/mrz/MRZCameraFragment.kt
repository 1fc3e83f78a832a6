/*
 * Concrete MRZ camera fragment. newInstance packs the configuration map into a nested bundle
 * stored in the arguments. onCreate builds a Dagger component from the SDK UI component, a
 * navigator module bound to this fragment and a new MrzScanningSession, then injects the fragment.
 */
package io.gallero.sdk.ui.view.mrz

import android.os.Bundle
import io.gallero.sdk.ui.di.components.DaggerMRZCameraComponent
import io.gallero.sdk.ui.di.components.MRZCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.MrzModule
import io.gallero.sdk.ui.di.modules.NavigatorModule
import java.io.Serializable

class MRZCameraFragment : BaseMRZCameraFragment() {

    private lateinit var mrzCameraComponent: MRZCameraComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs after super.onCreate. Each onCreate creates a new MrzScanningSession, so a
        // recreated fragment is built with a fresh session.
        mrzCameraComponent = DaggerMRZCameraComponent.builder()
            .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
            .navigatorModule(NavigatorModule(this))
            .mrzModule(MrzModule(MrzScanningSession()))
            .build()

        mrzCameraComponent.inject(this)
    }

    companion object {
        fun newInstance(scannerConfiguration: Map<String, Serializable>): MRZCameraFragment {
            val fragment = MRZCameraFragment()

            // Supply input parameters as an argument
            val args = Bundle()

            // bundle custom configurations:
            val configurationParams =
                Bundle().apply {
                    for ((key, value) in scannerConfiguration) {
                        putSerializable(key, value)
                    }
                }
            // Uses the same key the activity reads its intent extras from, so the configuration
            // keeps one bundle layout.
            args.putBundle(BaseMRZScannerActivity.CUSTOM_CONFIGURATION, configurationParams)

            fragment.arguments = args
            return fragment
        }
    }
}

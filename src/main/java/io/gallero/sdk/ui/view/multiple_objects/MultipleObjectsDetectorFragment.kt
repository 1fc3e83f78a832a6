/*
 * Provides the fragment that the activity creates for the detector, and injects it with a
 * component built from the shared SDK UI component plus a navigator bound to this fragment.
 */
package io.gallero.sdk.ui.view.multiple_objects

import android.os.Bundle
import io.gallero.sdk.ui.di.components.DaggerMultipleObjectsDetectorComponent
import io.gallero.sdk.ui.di.components.MultipleObjectsDetectorComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.NavigatorModule
import java.io.Serializable

class MultipleObjectsDetectorFragment : BaseMultipleObjectsDetectorFragment() {

    private lateinit var component: MultipleObjectsDetectorComponent

    companion object {
        fun newInstance(scannerConfiguration: Map<String, Serializable>): MultipleObjectsDetectorFragment {
            val fragment = MultipleObjectsDetectorFragment()
            val args = Bundle()
            // The configuration map is copied into a nested bundle under a fixed key in the
            // fragment arguments, so it is kept when the fragment is recreated.
            args.putBundle(
                    "CUSTOM_CONFIGURATION",
                    Bundle().apply {
                        scannerConfiguration.forEach { pair ->
                            putSerializable(pair.key, pair.value)
                        }
                    }
            )
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built after super.onCreate on every creation, so injected fields are usable from
        // onCreate onward.
        component = DaggerMultipleObjectsDetectorComponent.builder()
                .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
                .navigatorModule(NavigatorModule(this))
                .build()
        component.inject(this)
    }
}

/*
 * Fragment that builds and injects its dependency graph in onCreate and is created through
 * newInstance, which packs a scanner configuration map into its arguments.
 */
package io.gallero.sdk.ui.view.idcard

import android.os.Bundle
import io.gallero.sdk.ui.di.components.DaggerIdCardCameraComponent
import io.gallero.sdk.ui.di.components.IdCardCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.IdCardModule
import io.gallero.sdk.ui.di.modules.NavigatorModule
import java.io.Serializable

class IdCardCameraFragment : BaseIdCardCameraFragment() {
    private lateinit var idCardCameraComponent: IdCardCameraComponent

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A new IdCardScanningSession is built on each onCreate, so a recreated fragment starts
        // with a fresh session.
        idCardCameraComponent = DaggerIdCardCameraComponent.builder()
            .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
            .idCardModule(IdCardModule(IdCardScanningSession()))
            .navigatorModule(NavigatorModule(this))
            .build()
        idCardCameraComponent.inject(this)
    }

    companion object {
        fun newInstance(scannerConfiguration: Map<String, Serializable>): IdCardCameraFragment {
            val fragment = IdCardCameraFragment()
            val bundle = Bundle()
            val customConfiguration = Bundle()
            // Each entry becomes a serializable extra in a nested bundle stored under
            // CUSTOM_CONFIGURATION; an empty map still stores an empty nested bundle.
            scannerConfiguration.entries.forEach { entry ->
                customConfiguration.putSerializable(entry.key, entry.value)
            }
            bundle.putBundle("CUSTOM_CONFIGURATION", customConfiguration)
            fragment.arguments = bundle
            return fragment
        }
    }

}

/*
 * A fragment that stores the scanner configuration in its arguments and builds its own component
 * on top of the hosting activity's SDKUIComponent. It then injects itself and gives the first step
 * of the shared session to the presenter. Injection must come before the step is set, because
 * textDataScannerPresenter is only usable after inject.
 */
package io.gallero.sdk.ui.view.generictext

import android.os.Bundle
import io.gallero.sdk.ui.di.components.DaggerTextDataScannerComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.components.TextDataScannerComponent
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerSession
import java.io.Serializable

class TextDataScannerFragment : BaseTextDataScannerFragment() {
    companion object {
        fun newInstance(scannerConfiguration: Map<String, Serializable>): TextDataScannerFragment {
            val fragment = TextDataScannerFragment()
            val args = Bundle()
            val configBundle = Bundle()
            for ((key, value) in scannerConfiguration) {
                configBundle.putSerializable(key, value)
            }
            // This key literal has the same value as the activity's private CUSTOM_CONFIGURATION
            // constant.
            args.putBundle("CUSTOM_CONFIGURATION", configBundle)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var textDataScannerComponent: TextDataScannerComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val builder = DaggerTextDataScannerComponent.builder()
            .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
            .navigatorModule(NavigatorModule(this))
            .build()
        textDataScannerComponent = builder
        textDataScannerComponent.inject(this)
        // Only the first step is used. With an empty session there is nothing to scan, so the
        // hosting activity is finished instead.
        val step = TextDataScannerSession.steps.firstOrNull()
        if (step != null) {
            textDataScannerPresenter.setStep(step)
        } else {
            activity?.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared session is cleared when the fragment is destroyed, so the steps it held do
        // not outlive this screen.
        TextDataScannerSession.invalidate()
    }
}

/*
 * Hosts the text scanner screen. Callers build the launch Intent through newIntent, which copies
 * the configuration map into a nested Bundle extra and sets up the shared scanner session with the
 * single given step. The activity then supplies the fragment to show through createFragment. It
 * also supplies the dependency graph that its fragments read through getComponent.
 */
package io.gallero.sdk.ui.view.generictext

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfiguration
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerSession
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import java.io.Serializable

class TextDataScannerActivity : BaseTextDataScannerActivity(), HasComponent<SDKUIComponent> {
    companion object {
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"

        const val RESULT_LICENSE_INVALID = 501
        const val EXTRACTED_FIELDS_EXTRA = "extractedFields"

        private const val PACKAGE_SCHEME = "package"

        @JvmStatic
        fun newIntent(
            context: Context,
            scannerConfiguration: TextDataScannerConfiguration,
            step: TextDataScannerStep
        ): Intent {
            val intent = Intent(context, TextDataScannerActivity::class.java)
            val bundle = Bundle()
            // Each configuration entry is stored as a Serializable under its own key in the nested
            // bundle, not directly on the Intent.
            for ((key, value) in scannerConfiguration.getDataScannerConfiguration()) {
                bundle.putSerializable(key, value)
            }
            // The step does not travel in the Intent but through TextDataScannerSession, so it is
            // set when the Intent is built; the fragment reads it back from that session in
            // onCreate.
            TextDataScannerSession.initSession(listOf(step))
            intent.putExtra(CUSTOM_CONFIGURATION, bundle)
            return intent
        }
    }

    /**
     * The component is built on first access and reused afterwards, so SdkFacade and the Dagger
     * graph are created only once something asks for them.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder()
            .rXModule(RXModule())
            .sdkComponent(SdkFacade(application).component)
            .build()
    }

    override fun createFragment(scannerConfiguration: Map<String, Serializable>): BaseTextDataScannerFragment {
        return TextDataScannerFragment.newInstance(scannerConfiguration)
    }

    override fun getComponent(): SDKUIComponent = sdkUIComponent
}

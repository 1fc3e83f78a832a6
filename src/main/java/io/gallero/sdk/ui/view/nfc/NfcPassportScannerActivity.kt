/*
 * Hosts the NFC passport scanning screen. A caller gets its launch Intent from newIntent, which
 * copies every option from a NfcPassportConfiguration into a nested Bundle. The activity turns an
 * option map into a NfcPassportScannerFragment through createFragment. It also builds a Dagger
 * SDKUIComponent once and exposes it through HasComponent, which is the component the fragment
 * asks for by class.
 */
package io.gallero.sdk.ui.view.nfc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.nfc.configuration.NfcPassportConfiguration
import java.io.Serializable

class NfcPassportScannerActivity : BaseNfcPassportActivity(), HasComponent<SDKUIComponent> {

    /**
     * This is built on the first getComponent call and reused for the rest of this activity
     * instance. It reads application, so it must not be touched before the activity is attached.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent
                .builder()
                .rXModule(RXModule())
                .sdkComponent(SdkFacade(application).component)
                .build()
    }

    override fun createFragment(configuration: Map<String, Serializable>): BaseNfcPassportFragment {
        return NfcPassportScannerFragment.newInstance(configuration)
    }

    override fun getComponent(): SDKUIComponent {
        return sdkUIComponent
    }

    companion object {

        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        private const val PACKAGE_SCHEME = "package"
        const val EXTRACTED_FIELDS_EXTRA = "extractedFields"
        const val RESULT_LICENSE_INVALID = 501

        @JvmStatic
        fun newIntent(context: Context, scannerConfiguration: NfcPassportConfiguration) = Intent(context, NfcPassportScannerActivity::class.java).apply {
            val bundle = Bundle()
            // The map only holds Serializable values, so putSerializable takes each entry
            // unchanged, keyed by its NfcPassportConfigurationParams string.
            for ((key, value) in scannerConfiguration.getNfcPassportConfiguration()) {
                bundle.putSerializable(key, value)
            }
            // The fragment's newInstance nests its options under the same literal
            // "CUSTOM_CONFIGURATION" string, so the two must stay in sync.
            putExtra(CUSTOM_CONFIGURATION, bundle)
        }
    }
}

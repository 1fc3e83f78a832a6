/*
 * Screen fragment for NFC passport scanning. newInstance packs the option map into its arguments,
 * and onCreate builds a NfcPassportComponent and injects this fragment. That component is built
 * from the host's SDKUIComponent, a navigator bound to this fragment, a new MrzScanningSession,
 * and the photo-save callback class taken from configHelper.
 */
package io.gallero.sdk.ui.view.nfc

import android.os.Bundle
import io.gallero.sdk.ui.di.components.DaggerNfcPassportComponent
import io.gallero.sdk.ui.di.components.NfcPassportComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.MrzModule
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.di.modules.NfcPassportModule
import io.gallero.sdk.ui.view.mrz.MrzScanningSession
import java.io.Serializable

class NfcPassportScannerFragment : BaseNfcPassportFragment() {

    private lateinit var nfcPassportComponent: NfcPassportComponent

    companion object {
        fun newInstance(configuration: Map<String, Serializable>): NfcPassportScannerFragment {
            val fragment = NfcPassportScannerFragment()
            fragment.arguments = Bundle().apply {
                // This literal matches the activity's private CUSTOM_CONFIGURATION key.
                putBundle("CUSTOM_CONFIGURATION", Bundle().apply {
                    for ((key, value) in configuration) {
                        putSerializable(key, value)
                    }
                })
            }
            return fragment
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // A new MrzScanningSession is made on every onCreate, so a recreated fragment starts a
        // fresh session.
        nfcPassportComponent = DaggerNfcPassportComponent.builder()
                .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
                .navigatorModule(NavigatorModule(this))
                .mrzModule(MrzModule(MrzScanningSession()))
                .nfcPassportModule(NfcPassportModule(configHelper.getPassportPhotoSaveCallbackClass()))
                .build()
        // Members filled by injection are only usable after this call, which means after onCreate.
        nfcPassportComponent.inject(this)
    }
}

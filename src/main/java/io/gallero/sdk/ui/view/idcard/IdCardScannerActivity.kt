/*
 * Provides the activity for scanning id documents: newIntent copies each configuration entry into
 * a Bundle stored under one private extra key. createFragment builds an IdCardCameraFragment from
 * the configuration map, and getComponent exposes a UI dependency component. That component is
 * built lazily from the SdkFacade's component the first time it is accessed.
 */
package io.gallero.sdk.ui.view.idcard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.idcard.configuration.IdCardScannerConfiguration
import java.io.Serializable

/**
 * This Activity is used to scan id documents from live camera preview.
 * Use [newIntent] to provide configuration properties.
 */
class IdCardScannerActivity : BaseIdCardScannerActivity(), HasComponent<SDKUIComponent>  {
    companion object {

        /**
         * Extra key for the extracted fields of a scanned id document.
         */
        const val EXTRACTED_FIELDS_EXTRA = "extractedFields"

        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        private const val PACKAGE_SCHEME = "package"

        const val RESULT_LICENSE_INVALID = 501

        /**
         * Create new intent for [IdCardScannerActivity] with provided id scanner screen configuration.
         */
        @JvmStatic
        fun newIntent(context: Context, scannerConfiguration: IdCardScannerConfiguration): Intent {

            val intent = Intent(context, IdCardScannerActivity::class.java)
            val customConfig = Bundle()
            // Each entry goes in under its own key as a Serializable, so the whole configuration
            // travels inside the intent as a single nested Bundle.
            for (entry in scannerConfiguration.idCardCameraConfiguration) {
                customConfig.putSerializable(entry.key, entry.value)
            }
            intent.putExtra(CUSTOM_CONFIGURATION, customConfig)
            return intent
        }
    }

    /**
     * Built once, on first access, and the same instance is returned on every later getComponent
     * call; it uses the application context, so it does not hold on to this activity.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {

        val sdkFacade = SdkFacade(application)
        val sdkComponent = sdkFacade.component

        DaggerSDKUIComponent.builder()
            .rXModule(RXModule())
            .sdkComponent(sdkComponent)
            .build()
    }

    override fun createFragment(scannerConfiguration: Map<String, Serializable>): BaseIdCardCameraFragment {
        return IdCardCameraFragment.newInstance(scannerConfiguration)
    }

    override fun getComponent(): SDKUIComponent {
        return sdkUIComponent
    }
}

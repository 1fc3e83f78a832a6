package io.gallero.sdk.ui.view.mrz

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfiguration
import java.io.Serializable

/**
 * Gallero MRZ Scanner [Activity].
 *
 * This activity view scans MRZ (Machine-readable zone) codes with an embedded [MRZCameraFragment]
 */
class MRZScannerActivity : BaseMRZScannerActivity(), HasComponent<SDKUIComponent> {

    /**
     * Built lazily on the first call to getComponent, from the application's SDK component.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder()
            .rXModule(RXModule())
            .sdkComponent(SdkFacade(application).component)
            .build()
    }

    /**
     * RESULT_LICENSE_INVALID evaluates to 501.
     */
    companion object {
        /**
         * The key of the extracted fields extra.
         */
        @JvmField val EXTRACTED_FIELDS_EXTRA = "extractedFields"

        /**
         * Activity result code for MRZScannerActivity if the SDK license is invalid.
         */
        @JvmField val RESULT_LICENSE_INVALID = 99 + 402

        /**
         * Creates an Intent with the passed configuration.
         *
         * @param scannerConfiguration the configuration
         *
         * @return the [Intent] for this [Activity]
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            scannerConfiguration: MRZScannerConfiguration
        ): Intent {
            // Only the mrzCameraConfiguration entries are passed on. Each key becomes a
            // Serializable entry in one bundle, stored under CUSTOM_CONFIGURATION.
            val intent = Intent(context, MRZScannerActivity::class.java)
            val cameraBundle = Bundle()
            for (key in scannerConfiguration.mrzCameraConfiguration.keys) {
                cameraBundle.putSerializable(key, scannerConfiguration.mrzCameraConfiguration[key])
            }
            intent.putExtra(CUSTOM_CONFIGURATION, cameraBundle)
            return intent
        }

        private const val PACKAGE_SCHEME = "package"

        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
    }

    /**
     * The fragment receives the configuration map that was passed to newIntent.
     */
    override fun createFragment(scannerConfiguration: Map<String, Serializable>): BaseMRZCameraFragment =
        MRZCameraFragment.newInstance(scannerConfiguration)

    override fun getComponent() = sdkUIComponent
}

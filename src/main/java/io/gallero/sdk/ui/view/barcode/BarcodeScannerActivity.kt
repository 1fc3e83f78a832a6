/*
 * Hosts the barcode camera fragment and passes it the caller's configuration. newIntent copies
 * every entry of the configuration's barcodeCameraConfiguration into a Bundle under a private
 * extra key. On a fresh start, onCreate reads that Bundle back, keeps only the keys that match a
 * BarcodeScannerConfigurationParams value, and gives the resulting map to
 * BarcodeCameraFragment.newInstance. After recreation it finds the restored fragment by tag
 * instead of adding a new one.
 */
package io.gallero.sdk.ui.view.barcode

import android.content.Context
import android.content.Intent
import android.os.Bundle

import io.gallero.sdk.R
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfigurationParams

import java.io.Serializable

/**
 * A barcode scanner screen.
 */
class BarcodeScannerActivity : InternalBarcodeScannerActivity(), HasComponent<SDKUIComponent> {

    /**
     * The component is built on first access from the application's SdkFacade component, and the
     * same instance is returned on every later call.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent
                .builder()
                .rXModule(RXModule())
                .sdkComponent(SdkFacade(application).component)
                .build()
    }

    override fun getComponent(): SDKUIComponent = sdkUIComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.sbsdk_activity_barcode_scanner)
        // Only a fresh start adds the fragment. On recreation the fragment manager has already
        // restored it, so adding it again would put a second one into the container.
        if (savedInstanceState == null) {
            // If the intent has no configuration extra, the fragment receives this empty map.
            var configuration = HashMap<String, Serializable>(0)

            if (intent.hasExtra(CUSTOM_CONFIGURATION)) {
                val customConfiguration = intent.getBundleExtra(CUSTOM_CONFIGURATION)
                // Keys in the extra that match no configuration param are dropped, so a Bundle
                // holding one known key and one unknown key yields a one-entry map. A known key
                // stored with a null value throws at the `!!`.
                configuration = HashMap(BarcodeScannerConfigurationParams.values().filter {
                    customConfiguration.containsKey(it.key)
                }.associateBy({ it.key }, { customConfiguration.getSerializable(it.key)!! }))
            }

            barcodeCameraFragment = BarcodeCameraFragment.newInstance(configuration)
            addFragment(R.id.container, barcodeCameraFragment, BaseBarcodeCameraFragment.TAG)
        } else {
            // The cast throws if no fragment is registered under TAG or if it is of another type.
            barcodeCameraFragment = supportFragmentManager.findFragmentByTag(BaseBarcodeCameraFragment.TAG) as BarcodeCameraFragment
        }
    }

    companion object {
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        /**
         * An [Intent] extra key to extract scanned barcode back on [AppCompatActivity.onActivityResult].
         *
         *@see [AppCompatActivity.onActivityResult]
         */
        const val SCANNED_BARCODE_EXTRA = "scannedBarcode"

        const val SCANNED_BARCODE_IMAGE_PATH_EXTRA = "scannedBarcodeImagePath"
        const val SCANNED_BARCODE_PREVIEW_FRAME_PATH_EXTRA = "scannedBarcodePreviewFramePath"

        /**
         * Creates [Intent] to start [BarcodeScannerActivity].
         *
         * ##### Usage
         * ```
         * val intent = BarcodeScannerActivity.newIntent(context, BarcodeScannerConfiguration());
         * startActivityForResult(intent, 99);
         * ```
         * @param scannerConfiguration configuration for [BarcodeScannerActivity].
         * @see BarcodeScannerConfiguration
         */
        @JvmStatic
        fun newIntent(context: Context, scannerConfiguration: BarcodeScannerConfiguration): Intent {
            val intent = Intent(context, BarcodeScannerActivity::class.java)
            val cameraOptions = Bundle()
            cameraOptions.apply {
                scannerConfiguration.barcodeCameraConfiguration.apply {
                    // Each entry keeps its own key, so onCreate can match it against the params'
                    // keys.
                    entries.forEach { (key, value) ->
                        putSerializable(key, value)
                    }
                }
            }

            intent.putExtra(CUSTOM_CONFIGURATION, cameraOptions)
            return intent
        }
        /**
         * Result code on [onActivityResult] in case license is invalid.
         */
        const val RESULT_LICENSE_INVALID = 503

        const val CANCELLATION_REASON_TIMEOUT = "CANCELLATION_REASON_TIMEOUT"
    }
}

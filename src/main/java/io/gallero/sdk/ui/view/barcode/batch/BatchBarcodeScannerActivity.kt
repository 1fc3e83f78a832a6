/*
 * Concrete batch scanner activity that provides a lazily built Dagger UI component and creates the
 * camera fragment from the configuration map and an optional mapper class. newIntent is the entry
 * point: it packs each configuration entry into a Bundle extra and attaches the mapper class only
 * when one is given.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.barcode.scan.BarcodeItemProcessor
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration
import java.io.Serializable

class BatchBarcodeScannerActivity : InternalBatchBarcodeScannerActivity(), HasComponent<SDKUIComponent> {

    /**
     * Built on the first getComponent call and reused for the rest of the activity's lifetime.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder()
            .rXModule(RXModule())
            .sdkComponent(SdkFacade(application).component)
            .build()
    }

    override fun getComponent(): SDKUIComponent = sdkUIComponent

    override fun createFragment(
        configuration: Map<String, Serializable>,
        customMapper: Class<out BarcodeItemProcessor>?
    ): InternalBatchBarcodeCameraFragment {
        return BatchBarcodeCameraFragment.newInstance(configuration, customMapper)
    }

    companion object {

        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        private const val FORMATTED_DATA_MAPPER = "FORMATTED_DATA_MAPPER"

        const val CANCELLATION_REASON_TIMEOUT = "CANCELLATION_REASON_TIMEOUT"

        const val RESULT_LICENSE_INVALID = 503

        /**
         * Use this Intent factory to create [Intent] for [BatchBarcodeScannerActivity]
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            scannerConfiguration: BatchBarcodeScannerConfiguration,
            formattedDataMapper: Class<out BarcodeItemProcessor>? = null
        ): Intent {
            val intent = Intent(context, BatchBarcodeScannerActivity::class.java)
            val bundle = Bundle()
            // Each configuration entry becomes a Bundle key holding its Serializable value.
            scannerConfiguration.barcodeCameraConfiguration.entries.forEach {
                bundle.putSerializable(it.key, it.value)
            }
            intent.putExtra(CUSTOM_CONFIGURATION, bundle)
            // The mapper extra is added only when non-null, so code reading it must treat a
            // missing extra as no mapper.
            formattedDataMapper?.let {
                intent.putExtra(FORMATTED_DATA_MAPPER, formattedDataMapper)
            }
            return intent
        }
    }
}

/*
 * Hosts the batch barcode camera fragment and forwards results, new-barcode notices, back presses
 * and permission requests to it. On first creation it reads an optional configuration bundle and
 * mapper class from the intent, keeps only keys named by BatchBarcodeScannerConfigurationParams,
 * and has the subclass build the fragment through createFragment. On recreation it finds the
 * existing fragment by tag instead. Because every forwarding method uses barcodeCameraFragment,
 * onCreate must have set it before they run.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.os.Bundle
import app.barcode.scan.BarcodeResult as BarcodeItem
import app.barcode.scan.BarcodeItemProcessor as FormattedBarcodeDataMapper
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.view.barcode.BaseBarcodeScannerActivity
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfigurationParams
import java.io.Serializable

abstract class InternalBatchBarcodeScannerActivity : BaseBarcodeScannerActivity<InternalBatchBarcodeCameraFragment>() {

    fun finishWithResult(barcodes: List<BarcodeItem>) {
        barcodeCameraFragment.finishWithResult(barcodes)
    }

    fun newBarcodeProcessed() {
        barcodeCameraFragment.newBarcodeProcessed()
    }

    abstract fun createFragment(
        configuration: Map<String, Serializable>,
        customMapper: Class<out FormattedBarcodeDataMapper>? = null
    ): InternalBatchBarcodeCameraFragment

    override fun onBackPressed() {
        // The fragment handles back first; only when it returns false does the activity take its
        // default back action.
        if (barcodeCameraFragment.onBackPressed().not()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallero_sdk_activity_barcode_camera)

        // A fresh start builds and adds the fragment; after recreation the fragment manager has
        // already restored it, so it is looked up by the same tag used in addFragment.
        if (savedInstanceState == null) {
            var customConfiguration = mutableMapOf<String, Serializable>()
            var customMapper: Class<out FormattedBarcodeDataMapper>? = null

            if (intent.hasExtra("CUSTOM_CONFIGURATION")) {
                val customConfigurationBundle = intent.getBundleExtra("CUSTOM_CONFIGURATION")
                // Copies only keys named in BatchBarcodeScannerConfigurationParams into a HashMap,
                // so other bundle entries are dropped; the !! throws if a listed key is present
                // but holds null.
                customConfiguration =
                        BatchBarcodeScannerConfigurationParams
                            .values()
                            .filter { customConfigurationBundle.containsKey(it.key) }
                            .map { it.key to customConfigurationBundle.getSerializable(it.key)!! }
                            .toMap(hashMapOf())
            }

            if (intent.hasExtra("FORMATTED_DATA_MAPPER")) {
                @Suppress("UNCHECKED_CAST")
                customMapper =
                        intent.getSerializableExtra("FORMATTED_DATA_MAPPER") as Class<out FormattedBarcodeDataMapper>
            }

            barcodeCameraFragment = createFragment(configuration = customConfiguration, customMapper = customMapper)
            addFragment(R.id.fragmentContainer, barcodeCameraFragment, "BarcodeCameraFragmentTAG")
        } else {
            barcodeCameraFragment = supportFragmentManager
                .findFragmentByTag("BarcodeCameraFragmentTAG") as InternalBatchBarcodeCameraFragment
        }
    }

    override fun requestCameraPermission() {
        barcodeCameraFragment.requestCameraPermission()
    }
}

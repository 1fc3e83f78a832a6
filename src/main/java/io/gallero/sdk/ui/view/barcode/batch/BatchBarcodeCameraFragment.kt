/*
 * Provides a camera fragment for batch barcode scanning. newInstance packs the scanner
 * configuration map and an optional processor class into the fragment arguments. onCreate reads
 * that class back, builds a dependency component that wires navigation and a fresh scanning
 * session, and injects the fragment. onCreateView then attaches the SDK facade's frame processor
 * to the camera view in the inflated layout.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.barcode.scan.BarcodeItemProcessor
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.di.components.BatchBarcodeCameraComponent
import io.gallero.sdk.ui.di.components.DaggerBatchBarcodeCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.BatchBarcodeModule
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession
import java.io.Serializable

/**
 * Fragment containing the Batch Barcode Scanning functionality.
 * To instantiate it, use the [newInstance] static method.
 */
class BatchBarcodeCameraFragment internal constructor() : InternalBatchBarcodeCameraFragment() {


    /**
     * Set only in onCreate, so reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var barcodeCameraComponent: BatchBarcodeCameraComponent

    init {
        // we always set retain instance property for fragments in order to
        // prevent their destruction in less "luxury" cases (e.g.: screen rotated, etc)
        retainInstance = true
    }

    @SuppressWarnings("ResultOfMethodCallIgnored", "CheckResult")
    @Suppress("OverridingDeprecatedMember")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe cast gives null when the key is absent or holds another type, and that null is
        // passed straight to BatchBarcodeModule.
        val formattedDataMapperClass = arguments?.get("FORMATTED_DATA_MAPPER") as? Class<out BarcodeItemProcessor>

        // Each call to onCreate creates a new BarcodeScanningSession, so the session is shared
        // only within this one component.
        barcodeCameraComponent = DaggerBatchBarcodeCameraComponent
            .builder()
            .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
            .navigatorModule(NavigatorModule(this))
            .batchBarcodeModule(BatchBarcodeModule(formattedDataMapperClass, BarcodeScanningSession()))
            .build()

        // Injection must happen after the component is built and before onCreateView runs, because
        // the superclass view setup may depend on the injected fields.
        barcodeCameraComponent.inject(this)
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The non-null assertion throws if the fragment is not attached; during onCreateView a
        // context is normally present.
        val detector = SdkFacade(context!!.applicationContext).frameProcessor
        // If the layout is null or lacks barcodeCameraView, the detector is silently not set.
        view?.findViewById<BarcodeCameraView>(R.id.barcodeCameraView)?.setBarcodeDetector(detector)

        return view
    }

    companion object {

        /**
         * Instantiate a [BatchBarcodeCameraFragment] instance.
         *
         * @param scannerConfiguration Key-value pairs that allow to configure the Barcode Detector.
         * @return a new BatchBarcodeCameraFragment instance.
         */
        fun newInstance(scannerConfiguration: Map<String, Serializable>, formattedDataMapper: Class<out BarcodeItemProcessor>? = null): BatchBarcodeCameraFragment {
            val fragment = BatchBarcodeCameraFragment()
            val args = Bundle()
            // Each configuration entry is stored under its own key in a nested bundle; an empty
            // map still produces an empty bundle under CUSTOM_CONFIGURATION.
            val bundle = Bundle()
            for ((key, value) in scannerConfiguration) {
                bundle.putSerializable(key, value)
            }
            args.putBundle("CUSTOM_CONFIGURATION", bundle)
            // Written only when non-null, so onCreate's cast then yields null.
            formattedDataMapper?.let {
                args.putSerializable("FORMATTED_DATA_MAPPER", it)
            }
            fragment.arguments = args
            return fragment
        }
    }

}

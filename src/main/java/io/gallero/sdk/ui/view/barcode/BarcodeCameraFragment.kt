/*
 * Builds the barcode camera fragment, which carries its scanner settings as serializable entries
 * in a nested arguments bundle and wires its dependencies and detector as it starts. newInstance
 * copies the map into that bundle. onCreate builds a component, injects the fragment, and reads
 * back only the keys known to BarcodeScannerConfigurationParams before passing them to
 * setConfiguration. onCreateView then hands the frame processor from SdkFacade to the camera view,
 * if the layout has one.
 */
package io.gallero.sdk.ui.view.barcode

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.di.components.BarcodeCameraComponent
import io.gallero.sdk.ui.di.components.DaggerBarcodeCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.BarcodeModule
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfigurationParams
import io.gallero.sdk.SdkFacade

import java.io.Serializable
import java.util.HashMap

import app.barcode.BarcodeDetector

class BarcodeCameraFragment : InternalBarcodeCameraFragment() {
    companion object {

        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"

        /**
         * Each map entry becomes an entry in a nested bundle stored in the arguments, so the
         * settings survive fragment recreation; an empty map still stores an empty nested bundle.
         */
        fun newInstance(scannerConfiguration: Map<String, Serializable>): BarcodeCameraFragment {
            val fragment = BarcodeCameraFragment()
            val bundle = Bundle()
            val configBundle = Bundle()
            for ((key, value) in scannerConfiguration.entries) {
                configBundle.putSerializable(key, value)
            }
            bundle.putBundle(CUSTOM_CONFIGURATION, configBundle)
            fragment.arguments = bundle
            return fragment
        }
    }

    init {
        // Keeps this fragment instance across configuration changes instead of rebuilding it.
        this.retainInstance = true
    }

    private lateinit var barcodeCameraComponent: BarcodeCameraComponent
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new BarcodeScanningSession is created on every onCreate call and supplied through
        // BarcodeModule.
        barcodeCameraComponent = DaggerBarcodeCameraComponent.builder()
            .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
            .navigatorModule(NavigatorModule(this))
            .barcodeModule(BarcodeModule(BarcodeScanningSession()))
            .build()

        barcodeCameraComponent.inject(this)

        arguments?.getBundle(CUSTOM_CONFIGURATION)?.let { bundle ->
            val params: MutableMap<String, Serializable> = HashMap()

            // Only keys listed in BarcodeScannerConfigurationParams are copied, and other keys in
            // the bundle are ignored; the !! throws if a listed key was stored with a null value.
            BarcodeScannerConfigurationParams.values()
                .filter { bundle.containsKey(it.key) }
                .forEach { e ->
                    params[e.key] = e.key.let {
                        bundle.getSerializable(e.key)!!
                    }
                }
            setConfiguration(params)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Throws if the fragment has no context when its view is created.
        val contextScope = context!!
        val applicationContext: Context = contextScope.applicationContext

        val barcodeDetector: BarcodeDetector = SdkFacade(applicationContext).frameProcessor

        return view?.also{
            // If the parent returns no view, or the layout lacks barcodeCameraView, no detector is
            // set and no error is raised.
            it.findViewById<BarcodeCameraView?>(R.id.barcodeCameraView)?.setBarcodeDetector(barcodeDetector)
        }
    }
}

/*
 * Runs the batch barcode camera screen. onCreate copies a custom configuration from the arguments
 * into a map, and onCreateView inflates the camera view and the batch list view, then applies that
 * map to both, so onCreate must run first. The list presenter is bound to the list view from
 * onStart to onStop. The nested navigator maps navigation keys and presenter events to calls on
 * the hosting scanner activity. The last of these ends the activity with RESULT_OK and the scanned
 * barcodes.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.barcode.scan.BarcodeResult
import app.barcode.scan.BarcodeResult2 as BarcodeScanningResult

import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.barcode.BarcodeCameraPresenter
import io.gallero.sdk.ui.view.barcode.BaseBarcodeCameraFragment
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfigurationParams

/**
 * Extends the base camera fragment with a batch list of scanned barcodes shown below the camera
 * view and styled from the configuration.
 */
open class InternalBatchBarcodeCameraFragment : BaseBarcodeCameraFragment() {

    private lateinit var batchBarcodeListView: BatchBarcodeListView

    /**
     * Is not assigned in this class, so it must be set before onStart runs, or the first access
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var batchBarcodeListPresenter: BatchBarcodeListPresenter

    /**
     * Does nothing when the fragment is not attached, because both calls go through the nullable
     * activity.
     */
    fun finishWithResult(barcodes: List<BarcodeResult>) {
        activity?.setResult(Activity.RESULT_OK, buildResultIntent(barcodes))
        activity?.finish()
    }

    /**
     * Wraps the whole list in one BarcodeResult2 object under the "scannedBarcode" extra, so a
     * caller reads one value and not a list.
     */
    private fun buildResultIntent(barcodes: List<BarcodeResult>): Intent =
        Intent().putExtra("scannedBarcode", BarcodeScanningResult(barcodes))

    /**
     * Plays the beep only when the configuration enables it and a media player exists. Otherwise
     * the event is silently ignored.
     */
    fun newBarcodeProcessed() {
        if (barcodeCameraConfigurationHelper.isPlaySuccessBeep()) {
            mediaPlayer?.start()
        }
    }

    /**
     * Lets the list view consume the back press, for example to collapse its sheet. The Boolean it
     * returns tells the caller whether it was handled.
     */
    fun onBackPressed(): Boolean {
        return batchBarcodeListView.onBackPressed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = activity!!.layoutInflater
            .inflate(R.layout.gallero_sdk_fragment_batch_barcode_camera, container, false)
        // Both views must be assigned before applyConfiguration, which reads them and the
        // presenter.
        barcodeCameraView = rootView.findViewById(R.id.barcodeCameraView)
        batchBarcodeListView = rootView.findViewById(R.id.batchBarcodeListView)

        applyConfiguration()

        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Copies only keys that match a known parameter, so unknown bundle entries are dropped. A
        // matching key that holds null throws at the !! assertion.
        arguments?.let { args ->
            args.getBundle(CUSTOM_CONFIGURATION)?.let { serializableRawConfiguration ->
                val customConfig = HashMap<String, Any>()
                BatchBarcodeScannerConfigurationParams.values()
                    .filter { serializableRawConfiguration.containsKey(it.key) }
                    .forEach { paramName ->
                        customConfig[paramName.key] = serializableRawConfiguration.getSerializable(paramName.key)!!
                    }
                setConfiguration(customConfig)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Binds the presenter to the view only while the fragment is visible. onStop undoes this
        // with pause.
        batchBarcodeListPresenter.resume(batchBarcodeListView)
    }

    override fun onStop() {
        super.onStop()

        batchBarcodeListPresenter.pause()

    }

    /**
     * Resolves a theme attribute to its colour resource and then to a colour value. If the theme
     * lacks the attribute, getResourceId returns 0 and ContextCompat.getColor then fails on that
     * id.
     */
    private fun getColor(context: Context, @AttrRes attrColor: Int): Int =
        context.obtainStyledAttributes(intArrayOf(attrColor)).run {
            try {
                val colorResourceId = getResourceId(0, 0)
                ContextCompat.getColor(context, colorResourceId)
            } finally {
                // Releases the TypedArray even when the lookup throws.
                recycle()
            }
        }

    // Runs the block only when the configuration contains a value for the given parameter
    private fun checkIfValuePresented(
        value: BatchBarcodeScannerConfigurationParams,
        block: (Any) -> Unit
    ): Boolean? =
        this.barcodeCameraConfigurationHelper.getConfiguration().containsKey(value.key)
            .takeIf { it }
            ?.also {
                // The block receives true and not the stored value, so each caller reads config
                // itself. The function returns true when the block ran and null when the key is
                // absent.
                block(it)
            }

    override fun createNavigator(): BarcodeCameraNavigator = BarcodeCameraNavigator()

    private fun applyConfiguration() {
        val config = barcodeCameraConfigurationHelper.getConfiguration()

        // Walks every parameter, not just the configured ones. Barcode-level parameters go to the
        // shared helper first, and then the when handles the list-specific ones.
        BatchBarcodeScannerConfigurationParams.values()
            .forEach { configValue ->

                if (configValue.isBarcodeParam){
                    barcodeCameraConfigurationHelper.applyConfigurationValue(
                        configValue.toBarcodeParam(),
                        barcodeCameraPresenter,
                        barcodeCameraView,
                        context!!
                    )
                }

                when (configValue) {
                    BatchBarcodeScannerConfigurationParams.CLEAR_BUTTON_TITLE -> {
                        checkIfValuePresented(configValue) {
                            batchBarcodeListView
                                .findViewById<Button>(R.id.batch_barcode_clear_button)
                                .text = config[configValue.key] as String
                        }
                    }

                    BatchBarcodeScannerConfigurationParams.NO_BARCODE_TITLE -> {
                        checkIfValuePresented(configValue) {
                            batchBarcodeListView
                                .findViewById<TextView>(R.id.batch_barcode_vertical_empty_view)
                                .text = config[configValue.key] as String
                        }
                    }

                    BatchBarcodeScannerConfigurationParams.SUBMIT_BUTTON_TITLE -> {
                        checkIfValuePresented(configValue) {
                            batchBarcodeListView
                                .findViewById<Button>(R.id.batch_barcode_submit_button)
                                .text = config[configValue.key] as String
                        }
                    }

                    BatchBarcodeScannerConfigurationParams.DETAILS_BACKGROUND_COLOR -> {
                        // The nullable cast yields null for a missing key, so the theme colour
                        // applies unless the caller set one. The same fallback is used for the
                        // primary and action colours.
                        val bgColor = (config[configValue.key] as Int?)
                            ?: getColor(
                                context!!,
                                R.attr.details_color_background
                            )
                        // Unlike the title parameters, the three detail colours are always
                        // applied, either from the configuration or from the theme.
                        batchBarcodeListView.setBottomSheetBackgroundColor(bgColor)
                    }

                    BatchBarcodeScannerConfigurationParams.DETAILS_PRIMARY_COLOR -> {
                        val bgColor = (config[configValue.key] as Int?)
                            ?: getColor(
                                context!!,
                                R.attr.details_color_primary
                            )
                        batchBarcodeListView.setBottomSheetPrimaryColor(bgColor)
                    }

                    BatchBarcodeScannerConfigurationParams.BARCODES_COUNT_TEXT -> {
                        checkIfValuePresented(configValue) {
                            batchBarcodeListView.setItemsCountTextPlaceholder(config[configValue.key] as String)
                        }
                    }

                    BatchBarcodeScannerConfigurationParams.BARCODES_COUNT_TEXT_COLOR -> {
                        checkIfValuePresented(configValue) {
                            batchBarcodeListView.setItemsCountTextColor(config[configValue.key] as Int)
                        }
                    }

                    BatchBarcodeScannerConfigurationParams.FETCHING_STATE_TEXT -> {
                        checkIfValuePresented(configValue) {
                            batchBarcodeListView.setItemsLoadingText(config[configValue.key] as String)
                        }
                    }
                    // Builds a two-state colour list for the submit text. The disabled entry comes
                    // first because the first matching state wins, and the empty array matches
                    // every state. Example: an accent of 0xFF2196F3 gives 0x642196F3 when
                    // disabled, since an alpha of 100 is 0x64.
                    BatchBarcodeScannerConfigurationParams.DETAILS_ACTION_COLOR -> {
                        val accentColor = (config[configValue.key] as Int?)
                            ?: getColor(
                                context!!,
                                R.attr.details_color_accent
                            )
                        batchBarcodeListView
                            .findViewById<Button>(R.id.batch_barcode_submit_button)
                            .setTextColor(
                                ColorStateList(
                                    arrayOf(
                                        intArrayOf(-android.R.attr.state_enabled),
                                        intArrayOf()
                                    ),
                                    intArrayOf(
                                        Color.argb(
                                            DISABLED_SUBMIT_ALPHA,
                                            Color.red(accentColor),
                                            Color.green(accentColor),
                                            Color.blue(accentColor)
                                        ), accentColor
                                    )
                                )
                            )
                    }

                    // One Boolean sets all-caps on both the clear and the submit button together.
                    BatchBarcodeScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                        checkIfValuePresented(configValue) {
                            with(config[configValue.key] as Boolean) {
                                batchBarcodeListView
                                    .findViewById<Button>(R.id.batch_barcode_clear_button)
                                    .isAllCaps = this

                                batchBarcodeListView
                                    .findViewById<Button>(R.id.batch_barcode_submit_button)
                                    .isAllCaps = this
                            }
                        }
                    }

                    else -> {
                    }
                }
            }
    }

    companion object {
        /**
         * Alpha out of 255, about 39% opacity, for the disabled submit text.
         */
        private const val DISABLED_SUBMIT_ALPHA = 100

        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        const val FORMATTED_DATA_MAPPER = "FORMATTED_DATA_MAPPER"
    }

    /**
     * Each node pairs a matcher, either a navigation key or an event type, with an action on the
     * hosting activity.
     */
    class BarcodeCameraNavigator : NodeNavigator<InternalBatchBarcodeScannerActivity>(
        listOf(
            cancelSnapping(),
            cancelSnappingLicenseInvalid(),
            snappingTimeout(),
            activateCameraPermission(),
            requestCameraPermission(),
            barcodeScanned(),
            barcodeProcessed(),
            barcodesScanFinished()
        )
    ) {
        companion object {
            private fun cancelSnapping() = Nodes.actionNode<InternalBatchBarcodeScannerActivity>(
                Nodes.anyOf(listOf("NAVIGATE_CANCEL_SNAPPING"))
            ) { activity, _ ->
                activity.onCancelScanning()

            }

            private fun cancelSnappingLicenseInvalid() = Nodes.actionNode<InternalBatchBarcodeScannerActivity>(
                Nodes.anyOf(listOf("NAVIGATE_CANCEL_LICENSE_INVALID"))
            ) { activity, _ ->
                activity.onCancelScanningLicenseInvalid()
            }

            private fun snappingTimeout() = Nodes.actionNode<InternalBatchBarcodeScannerActivity>(
                Nodes.anyOf(listOf("NAVIGATE_SNAPPING_TIMEOUT"))
            ) { activity, _ ->
                activity.onSnappingTimeout()
            }

            /**
             * Asks again while the system still allows a rationale. Otherwise it sends the user to
             * the app settings, where the permission can still be granted.
             */
            private fun activateCameraPermission() = Nodes.actionNode<InternalBatchBarcodeScannerActivity>(
                Nodes.anyOf(listOf("NAVIGATE_CAMERA_PERMISSION_SETTINGS"))
            ) { activity, _ ->
                if (ActivityCompat
                        .shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)
                 ) {
                    activity.requestCameraPermission()
                } else {
                    activity.openPermissionSettings()
                }
            }

            /**
             * Requests the permission only when no rationale is due. When a rationale is due, this
             * node does nothing, and the permission-settings node covers that case.
             */
            private fun requestCameraPermission() = Nodes.actionNode<InternalBatchBarcodeScannerActivity>(
                Nodes.anyOf(listOf("NAVIGATE_REQUEST_CAMERA_PERMISSION"))
            ) { activity, _ ->
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)
                ) {
                    activity.requestCameraPermission()
                }
            }

            /**
             * Matches scan events but takes no action, because barcodes are gathered by the list
             * presenter.
             */
            private fun barcodeScanned() = Nodes.actionNode<InternalBatchBarcodeScannerActivity>({
                it is BarcodeCameraPresenter.BarcodeScanned
            }) { _, _ ->
            }

            private fun barcodeProcessed() = Nodes.actionNode<InternalBatchBarcodeScannerActivity>({
                it is BatchBarcodeListPresenter.NewBarcodesProcessed
            }) { activity, _ ->
                activity.newBarcodeProcessed()
            }

            /**
             * The matcher has already checked the type, so the cast cannot fail. The list of
             * barcodes becomes the activity's result.
             */
            private fun barcodesScanFinished() = Nodes.actionNode<InternalBatchBarcodeScannerActivity>({
                it is BatchBarcodeListPresenter.BarcodesScanFinished
            }) { activity, data ->
                val result = data as BatchBarcodeListPresenter.BarcodesScanFinished

                activity.finishWithResult(result.barcodes)
            }
        }
    }
}

/*
 * Inflates the barcode camera layout, passes every scanner configuration parameter through the
 * configuration helper to the presenter and view, and turns a scan into an activity result.
 * BarcodeCameraNavigator maps navigation events to actions on the hosting
 * InternalBarcodeScannerActivity. These events are the cancel, timeout, invalid-licence and
 * camera-permission strings, plus the presenter's BarcodeScanned event. A scan goes from the
 * navigator to the activity, which hands it back to this fragment's finishWithResult. That method
 * packs the result into an Intent and finishes the activity, sometimes only after the success
 * beep.
 */
package io.gallero.sdk.ui.view.barcode

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import app.barcode.scan.BarcodeResult2
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfigurationParams

/**
 * The implementation of the basic barcode scanner fragment.
 */
open class InternalBarcodeCameraFragment : BaseBarcodeCameraFragment()  {

    /**
     * Supplies the navigator defined below, whose nodes act on InternalBarcodeScannerActivity.
     */
    override fun createNavigator(): BarcodeCameraNavigator = BarcodeCameraNavigator()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Uses the activity's inflater rather than the one passed in, so this yields null when the
        // fragment has no activity, and the !! below then throws.
        val view = activity?.layoutInflater?.inflate(R.layout.gallero_sdk_fragment_barcode_camera, container, false)
        // Must be assigned before applyConfiguration, because the helper receives this view.
        barcodeCameraView = view!!.findViewById(R.id.barcodeCameraView)

        applyConfiguration()
        return view
    }

    private fun applyConfiguration() {
        // Visits every enum constant, so a new configuration parameter is applied without changing
        // this loop. The context!! requires the fragment to be attached.
        BarcodeScannerConfigurationParams.values().forEach {
            barcodeCameraConfigurationHelper.applyConfigurationValue(it,
                    barcodeCameraPresenter, barcodeCameraView, context!!)
        }

        // Enabled unconditionally after the configuration loop, which fits with finishWithResult
        // closing the activity on the first result.
        barcodeCameraPresenter.setAutoStopOnSuccess(true)
    }

    /**
     * Reached through InternalBarcodeScannerActivity.finishWithResult when the navigator's
     * barcodeScanned node fires. The paths are optional and are left out of the Intent when null.
     */
    fun finishWithResult(barcodeScanningResult: BarcodeResult2, barcodeImagePath: String? = null, barcodePreviewFramePath: String? = null) {
        // With the beep enabled and a player available, the result is set and the activity
        // finished only from the player's completion callback, so finishing does not cut the sound off.
        if (barcodeCameraConfigurationHelper.isPlaySuccessBeep() && mediaPlayer != null) {
            // finish only once the success beep has been played
            mediaPlayer?.setOnCompletionListener {
                // Both branches build the same Intent. The safe calls make this a no-op if the
                // fragment has lost its activity by the time the beep ends.
                activity?.setResult(Activity.RESULT_OK, buildResultIntent(barcodeScanningResult, barcodeImagePath, barcodePreviewFramePath))
                activity?.finish()
            }
            // Started only after the listener is set, so the completion that sets the result is
            // not missed.
            mediaPlayer?.start()
        } else {
            activity?.setResult(Activity.RESULT_OK, buildResultIntent(barcodeScanningResult, barcodeImagePath, barcodePreviewFramePath))
            activity?.finish()
        }
    }

    /**
     * Keys come from InternalBarcodeScannerActivity's companion, so readers of the result must use
     * those constants. For example, an image path with a null preview path yields two extras.
     */
    private fun buildResultIntent(barcodeScanningResult: BarcodeResult2,
                                  barcodeImagePath: String? = null,
                                  barcodePreviewFramePath: String? = null): Intent =
            Intent().apply {
                putExtra(InternalBarcodeScannerActivity.SCANNED_BARCODE_EXTRA, barcodeScanningResult)

                barcodeImagePath?.let { putExtra(InternalBarcodeScannerActivity.SCANNED_BARCODE_IMAGE_PATH_EXTRA, it) }
                barcodePreviewFramePath?.let { putExtra(InternalBarcodeScannerActivity.SCANNED_BARCODE_PREVIEW_FRAME_PATH_EXTRA, it) }
            }

    /**
     * Each node pairs an event predicate with an action run on the activity.
     */
    class BarcodeCameraNavigator : NodeNavigator<InternalBarcodeScannerActivity>(listOf(
            cancelSnapping(),
            snappingTimeout(),
            cancelSnappingLicenseInvalid(),
            activateCameraPermission(),
            requestCameraPermission(),
            barcodeScanned()
    )) {
        companion object {
            private fun cancelSnapping(): NodeNavigator.NavigationNode<InternalBarcodeScannerActivity> =
                    Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_CANCEL_SNAPPING"))) { activity, _ ->
                        activity.onCancelScanning()
                    }

            private fun snappingTimeout(): NodeNavigator.NavigationNode<InternalBarcodeScannerActivity> =
                    Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_SNAPPING_TIMEOUT"))) { activity, _ ->
                        activity.onSnappingTimeout()
                    }

            private fun cancelSnappingLicenseInvalid(): NodeNavigator.NavigationNode<InternalBarcodeScannerActivity> =
                    Nodes.actionNode(
                            Nodes.anyOf(listOf(
                                    "NAVIGATE_CANCEL_LICENSE_INVALID"))
                    ) { activity, _ ->
                        activity.onCancelScanningLicenseInvalid()
                    }

            /**
             * If the rationale should be shown, the permission is asked for again in-app.
             * Otherwise the user is sent to the app settings.
             */
            private fun activateCameraPermission(): NodeNavigator.NavigationNode<InternalBarcodeScannerActivity> =
                    Nodes.actionNode(
                            Nodes.anyOf(listOf(
                                    "NAVIGATE_CAMERA_PERMISSION_SETTINGS"))
                    ) { activity, _ ->
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                            activity.requestCameraPermission()
                        } else {
                            activity.openPermissionSettings()
                        }
                    }

            /**
             * Requests the permission only when no rationale is due. When a rationale is due, this
             * event does nothing here.
             */
            private fun requestCameraPermission(): NodeNavigator.NavigationNode<InternalBarcodeScannerActivity> =
                    Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_REQUEST_CAMERA_PERMISSION"))) { activity, _ ->
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                        activity,
                                        Manifest.permission.CAMERA
                                                         )) {
                            activity.requestCameraPermission()
                        }
                    }

            /**
             * Matches the event by type rather than by a string name. The action's data is cast to
             * BarcodeScanned, assuming it is the matched event.
             */
            private fun barcodeScanned(): NodeNavigator.NavigationNode<InternalBarcodeScannerActivity> =
                    Nodes.actionNode(
                            { event -> event is BarcodeCameraPresenter.BarcodeScanned }
                    ) { activity, data ->
                        val scanned = data as BarcodeCameraPresenter.BarcodeScanned
                        activity.finishWithResult(
                                scanned.result,
                                scanned.barcodeImagePath,
                                scanned.barcodePreviewFramePath
                        )
                    }
        }
    }
}

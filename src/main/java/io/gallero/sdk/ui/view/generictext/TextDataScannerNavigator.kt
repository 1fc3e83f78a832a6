/*
 * Routes navigation events to the hosting activity. Each node pairs a matcher on the incoming
 * event with an action run on the activity. Four nodes match fixed string events. One matches a
 * TextDataScannerPresenter.TextDataScanned object and passes its result to finishWithResult, which
 * ends the scan.
 */
package io.gallero.sdk.ui.view.generictext

import android.Manifest
import androidx.core.app.ActivityCompat
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes

class TextDataScannerNavigator : NodeNavigator<BaseTextDataScannerActivity>(
        listOf(
                cancelSnapping(),
                cancelSnappingLicenseInvalid(),
                activateCameraPermission(),
                requestCameraPermission(),
                genericTextScanned()
        )
) {
    companion object {

        private fun cancelSnapping(): NavigationNode<BaseTextDataScannerActivity> {
            // Matches only the exact NAVIGATE_CANCEL_SNAPPING event and ignores its payload.
            return Nodes.actionNode(
                    Nodes.anyOf(listOf("NAVIGATE_CANCEL_SNAPPING")),
                    { activity: BaseTextDataScannerActivity, _: Any ->
                        activity.onCancelScanning()
                    }
            )
        }

        /**
         * This is kept apart from plain cancel: the license-invalid event calls its own activity
         * method.
         */
        private fun cancelSnappingLicenseInvalid(): NavigationNode<BaseTextDataScannerActivity> {
            return Nodes.actionNode(
                    Nodes.anyOf(listOf("NAVIGATE_CANCEL_LICENSE_INVALID")),
                    { activity: BaseTextDataScannerActivity, _: Any ->
                        activity.onCancelScanninLicenseInvalid()
                    }
            )
        }

        private fun activateCameraPermission(): NavigationNode<BaseTextDataScannerActivity> {
            return Nodes.actionNode(
                    Nodes.anyOf(listOf("NAVIGATE_CAMERA_PERMISSION_SETTINGS")),
                    { activity: BaseTextDataScannerActivity, _: Any ->
                        // Ask again while a rationale can be shown, otherwise only the app settings can grant it
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                        activity, Manifest.permission.CAMERA)) {
                            activity.requestCameraPermission()
                        } else {
                            activity.openPermissionSettings()
                        }
                    }
            )
        }

        private fun genericTextScanned(): NavigationNode<BaseTextDataScannerActivity> {
            // This node is matched by type, not by string, because the event carries the scan
            // result. The cast in the action holds because the matcher has already checked the
            // type.
            return Nodes.actionNode(
                    { event: Any -> event is TextDataScannerPresenter.TextDataScanned },
                    { activity: BaseTextDataScannerActivity, data: Any ->
                        activity.finishWithResult((data as TextDataScannerPresenter.TextDataScanned).result)
                    }
            )
        }

        private fun requestCameraPermission(): NavigationNode<BaseTextDataScannerActivity> {
            return Nodes.actionNode(
                    Nodes.anyOf(listOf("NAVIGATE_REQUEST_CAMERA_PERMISSION")),
                    { activity: BaseTextDataScannerActivity, _: Any ->
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                        activity, Manifest.permission.CAMERA)) {
                            activity.requestCameraPermission()
                        }
                    }
            )
        }
    }
}

/*
 * Routes scanner navigation events to actions on the scanner activity. Each node pairs a matcher
 * with an action object. Four nodes match a string event name wrapped by Nodes.anyOf, and one
 * matches the presenter's LicensePlateScanned object through LicensePlateScannedPredicate. Each
 * action receives the activity plus the event data, and only the scan-result action reads that
 * data.
 */
package io.gallero.sdk.ui.view.licenseplate

import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes

/**
 * Navigator for processing events from [LicensePlateScannerActivity].
 */
class LicensePlateScannerNavigator : NodeNavigator<BaseLicensePlateScannerActivity> (
    listOf(
        cancelSnapping(),
        cancelSnappingLicenseInvalid(),
        activateCameraPermission(),
        requestCameraPermission(),
        licensePlateScanned()
    )
) {

    companion object {

        private fun cancelSnapping(): NodeNavigator.NavigationNode<BaseLicensePlateScannerActivity> {
            // Event names are plain strings, so a sender must use exactly this spelling for the
            // node to match.
            return Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_CANCEL_SNAPPING")), CancelSnappingAction)
        }

        private fun cancelSnappingLicenseInvalid(): NodeNavigator.NavigationNode<BaseLicensePlateScannerActivity> {
            return Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_CANCEL_LICENSE_INVALID")), CancelLicenseInvalidAction)
        }

        private fun activateCameraPermission(): NodeNavigator.NavigationNode<BaseLicensePlateScannerActivity> {
            return Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_CAMERA_PERMISSION_SETTINGS")), ActivateCameraPermissionAction)
        }

        private fun requestCameraPermission(): NodeNavigator.NavigationNode<BaseLicensePlateScannerActivity> {
            return Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_REQUEST_CAMERA_PERMISSION")), RequestCameraPermissionAction)
        }

        private fun licensePlateScanned(): NodeNavigator.NavigationNode<BaseLicensePlateScannerActivity> {
            return Nodes.actionNode(LicensePlateScannedPredicate, ProcessScannedResultAction)
        }
    }
}

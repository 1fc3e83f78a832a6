/*
 * Routes events for the NFC passport screen to actions on a BaseNfcPassportActivity. The
 * constructor hands NodeNavigator seven nodes built by the companion's factories, and each node
 * pairs a predicate with an action object. Four nodes match fixed command strings through
 * Nodes.anyOf. The other three match presenter event types with an is check.
 */
package io.gallero.sdk.ui.view.nfc

import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes

class NfcPassportNavigator : NodeNavigator<BaseNfcPassportActivity>(
    listOf(
        cancelSnapping(),
        cancelSnappingLicenseInvalid(),
        activateCameraPermission(),
        requestCameraPermission(),
        mrzCodeScanned(),
        nfcScanned(),
        mrzProcessed()
    )
) {

    companion object {
        private fun cancelSnapping(): NodeNavigator.NavigationNode<BaseNfcPassportActivity> =
            Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_CANCEL_SNAPPING")), CancelScanningAction)

        private fun cancelSnappingLicenseInvalid(): NodeNavigator.NavigationNode<BaseNfcPassportActivity> =
            Nodes.actionNode(
                Nodes.anyOf(listOf("NAVIGATE_CANCEL_LICENSE_INVALID")),
                CancelScanningLicenseInvalidAction
            )

        private fun activateCameraPermission(): NodeNavigator.NavigationNode<BaseNfcPassportActivity> =
            Nodes.actionNode(
                Nodes.anyOf(listOf("NAVIGATE_CAMERA_PERMISSION_SETTINGS")),
                CameraPermissionAction
            )

        /**
         * Uses the same rationale check as the settings node but inverts it, so a permission
         * request is made only when no rationale should be shown.
         */
        private fun requestCameraPermission(): NodeNavigator.NavigationNode<BaseNfcPassportActivity> =
            Nodes.actionNode(
                Nodes.anyOf(listOf("NAVIGATE_REQUEST_CAMERA_PERMISSION")),
                RequestCameraPermissionAction
            )

        /**
         * A scanned MRZ code is matched here but leads to no call on the activity.
         */
        private fun mrzCodeScanned(): NodeNavigator.NavigationNode<BaseNfcPassportActivity> =
            Nodes.actionNode(
                MrzCodeScannedPredicate,
                NoOpAction
            )

        /**
         * NfcScannedAction casts its data to NfcScanned, so this predicate must only pass that
         * type, or the cast would throw.
         */
        private fun nfcScanned(): NodeNavigator.NavigationNode<BaseNfcPassportActivity> =
            Nodes.actionNode(
                NfcScannedPredicate,
                NfcScannedAction
            )

        private fun mrzProcessed(): NodeNavigator.NavigationNode<BaseNfcPassportActivity> =
            Nodes.actionNode(
                MrzProcessedPredicate,
                MrzProcessedAction
            )
    }
}

/*
 * Maps navigation events from the ID card camera presenter to actions on the scanner activity.
 * Four nodes filter with Nodes.anyOf over a single presenter string constant. The fifth node
 * matches by type, so that the field list presenter's scan-finished state ends the activity with
 * its result. The nodes are built once for each navigator and passed to NodeNavigator as a list.
 */
package io.gallero.sdk.ui.view.idcard

import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes

class IdCardCameraNavigator : NodeNavigator<BaseIdCardScannerActivity>(
    listOf(
        cancelSnapping(),
        cancelSnappingLicenseInvalid(),
        activateCameraPermission(),
        requestCameraPermission(),
        idcardScanned()
    )
) {
    companion object {
        private fun cancelSnapping(): NavigationNode<BaseIdCardScannerActivity> {
            return Nodes.actionNode(
                filter = Nodes.anyOf(listOf(IdCardCameraPresenter.NAVIGATE_CANCEL_SNAPPING)),
                action = CancelSnappingAction,
            )
        }

        private fun cancelSnappingLicenseInvalid(): NavigationNode<BaseIdCardScannerActivity> {
            return Nodes.actionNode(
                filter = Nodes.anyOf(listOf(IdCardCameraPresenter.NAVIGATE_CANCEL_LICENSE_INVALID)),
                action = CancelSnappingLicenseInvalidAction,
            )
        }

        private fun activateCameraPermission(): NavigationNode<BaseIdCardScannerActivity> {
            return Nodes.actionNode(
                filter = Nodes.anyOf(listOf(IdCardCameraPresenter.NAVIGATE_CAMERA_PERMISSION_SETTINGS)),
                action = ActivateCameraPermissionAction,
            )
        }

        /**
         * Pairs with CameraPermissionConsumer, which sends NAVIGATE_REQUEST_CAMERA_PERMISSION
         * whenever a permission check comes back false.
         */
        private fun requestCameraPermission(): NavigationNode<BaseIdCardScannerActivity> {
            return Nodes.actionNode(
                filter = Nodes.anyOf(listOf(IdCardCameraPresenter.NAVIGATE_REQUEST_CAMERA_PERMISSION)),
                action = RequestCameraPermissionAction,
            )
        }

        /**
         * Matches by type rather than by a string, which is what lets IdCardScannedAction cast the
         * event data to IdCardScanFinished.
         */
        private fun idcardScanned(): NavigationNode<BaseIdCardScannerActivity> {
            return Nodes.actionNode(
                filter = IdCardScannedFilter,
                action = IdCardScannedAction,
            )
        }
    }

}

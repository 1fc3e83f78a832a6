/*
 * Navigation action that ends scanning through the activity's cancel handler.
 */
package io.gallero.sdk.ui.view.idcard

internal object CancelSnappingAction : (BaseIdCardScannerActivity, Any) -> Unit {
    override fun invoke(activity: BaseIdCardScannerActivity, data: Any) {
        activity.onCancelScanning()
    }
}

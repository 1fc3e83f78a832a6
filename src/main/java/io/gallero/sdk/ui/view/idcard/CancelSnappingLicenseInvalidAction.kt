/*
 * Navigation action that ends scanning through the activity's invalid-license cancel handler.
 */
package io.gallero.sdk.ui.view.idcard

internal object CancelSnappingLicenseInvalidAction : (BaseIdCardScannerActivity, Any) -> Unit {
    override fun invoke(activity: BaseIdCardScannerActivity, data: Any) {
        activity.onCancelScanninLicenseInvalid()
    }
}

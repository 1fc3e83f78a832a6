/*
 * Navigation action that ignores its event data and calls onCancelScanninLicenseInvalid on the
 * scanner activity.
 */
package io.gallero.sdk.ui.view.licenseplate

internal object CancelLicenseInvalidAction : Function2<BaseLicensePlateScannerActivity, Any, Unit> {
    override fun invoke(activity: BaseLicensePlateScannerActivity, data: Any) {
        activity.onCancelScanninLicenseInvalid()
    }
}

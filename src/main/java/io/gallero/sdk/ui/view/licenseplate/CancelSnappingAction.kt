/*
 * Navigation action that ignores its event data and calls onCancelScanning on the scanner
 * activity.
 */
package io.gallero.sdk.ui.view.licenseplate

internal object CancelSnappingAction : Function2<BaseLicensePlateScannerActivity, Any, Unit> {
    override fun invoke(activity: BaseLicensePlateScannerActivity, data: Any) {
        activity.onCancelScanning()
    }
}

/*
 * Unwraps a LicensePlateScanned event and passes its result to the activity's
 * processScannedResult.
 */
package io.gallero.sdk.ui.view.licenseplate

internal object ProcessScannedResultAction : Function2<BaseLicensePlateScannerActivity, Any, Unit> {
    override fun invoke(activity: BaseLicensePlateScannerActivity, data: Any) {
        activity.processScannedResult((data as LicensePlateScannerPresenter.LicensePlateScanned).result)
    }
}

/*
 * Matches only navigation data that is a LicensePlateScanned event from the presenter.
 */
package io.gallero.sdk.ui.view.licenseplate

internal object LicensePlateScannedPredicate : Function1<Any, Boolean> {
    override fun invoke(data: Any): Boolean {
        return data is LicensePlateScannerPresenter.LicensePlateScanned
    }
}

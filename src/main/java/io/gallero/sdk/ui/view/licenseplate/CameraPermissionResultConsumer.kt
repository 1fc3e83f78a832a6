/*
 * Reacts to each camera permission check result by publishing it to the state, first navigating to
 * a permission request when access was denied.
 */
package io.gallero.sdk.ui.view.licenseplate

import io.reactivex.functions.Consumer

internal class CameraPermissionResultConsumer(
    private val state: ILicensePlateScannerView.State,
    private val presenter: LicensePlateScannerPresenter
) : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        if (!granted) {
            presenter.navigator.navigate(LicensePlateScannerPresenter.NAVIGATE_REQUEST_CAMERA_PERMISSION)
        }
        state.cameraPermissionGranted.onNext(granted)
    }
}

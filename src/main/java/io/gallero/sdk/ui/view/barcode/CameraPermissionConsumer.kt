/*
 * Handles each permission check: a denial first navigates to the permission request, then every
 * result is published to cameraPermissionGranted.
 */
package io.gallero.sdk.ui.view.barcode

import io.reactivex.functions.Consumer

internal class CameraPermissionConsumer(private val state: IBarcodeCameraView.State,
        private val presenter: BarcodeCameraPresenter
) : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        if (!granted) {
            presenter.navigator.navigate(BarcodeCameraPresenter.NAVIGATE_REQUEST_CAMERA_PERMISSION)
        }
        state.cameraPermissionGranted.onNext(granted)
    }
}

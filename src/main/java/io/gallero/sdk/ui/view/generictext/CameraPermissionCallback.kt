/*
 * Receives the outcome of a camera permission check, asks the navigator for a permission request
 * when it is denied, then publishes the outcome to the view state.
 */
package io.gallero.sdk.ui.view.generictext

import io.reactivex.functions.Consumer

internal class CameraPermissionCallback(private val state: ITextDataScannerView.State,
                                        private val presenter: TextDataScannerPresenter
) : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        if (!granted) {
            presenter.navigator.navigate(TextDataScannerPresenter.NAVIGATE_REQUEST_CAMERA_PERMISSION)
        }
        state.cameraPermissionGranted.onNext(granted)
    }
}

/*
 * Handles each permission check result. A denial triggers the permission-request navigation, and
 * every result is then pushed into the state's granted stream.
 */
package io.gallero.sdk.ui.view.camera

import io.reactivex.functions.Consumer

internal class CameraPermissionHandler(
    private val state: ICameraView.State,
    private val presenter: CameraPresenter
) : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        if (!it) presenter.navigator.navigate(CameraPresenter.NAVIGATE_REQUEST_CAMERA_PERMISSION)
        state.cameraPermissionGranted.onNext(it)
    }
}

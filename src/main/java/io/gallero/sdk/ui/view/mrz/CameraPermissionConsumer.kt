/*
 * Handles a camera permission check result: on denial it asks the presenter's navigator to request
 * permission, then republishes the result into the view state.
 */
package io.gallero.sdk.ui.view.mrz

import io.reactivex.functions.Consumer

internal class CameraPermissionConsumer(
    private val state: IMRZCameraView.State,
    private val presenter: MRZCameraPresenter
) : Consumer<Boolean> {

    override fun accept(isPermissionGranted: Boolean) {
        if (!isPermissionGranted)
            presenter.navigator.navigate(MRZCameraPresenter.NAVIGATE_REQUEST_CAMERA_PERMISSION)

        state.cameraPermissionGranted.onNext(isPermissionGranted)
    }
}

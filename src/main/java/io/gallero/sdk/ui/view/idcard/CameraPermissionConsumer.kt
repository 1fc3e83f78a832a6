/*
 * Takes each camera permission check result, sends a denial to the permission request navigation,
 * then publishes the result into the view state.
 */
package io.gallero.sdk.ui.view.idcard

import io.reactivex.functions.Consumer

internal class CameraPermissionConsumer(
    private val state: IIdCardCameraView.State,
    private val presenter: IdCardCameraPresenter
) : Consumer<Boolean> {

    override fun accept(hasCameraPermission: Boolean) {
        if (!hasCameraPermission) {
            presenter.navigator.navigate(IdCardCameraPresenter.NAVIGATE_REQUEST_CAMERA_PERMISSION)
        }
        state.cameraPermissionGranted.onNext(hasCameraPermission)
    }

}

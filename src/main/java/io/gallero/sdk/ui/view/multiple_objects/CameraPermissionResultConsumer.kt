/*
 * Receives each camera permission check result, asks the navigator to request the permission when
 * it is false, and then publishes the result to the view state.
 */
package io.gallero.sdk.ui.view.multiple_objects

import io.reactivex.functions.Consumer

internal class CameraPermissionResultConsumer(
        private val state: IMultipleObjectsDetectorView.State,
        private val presenter: MultipleObjectsDetectorPresenter) : Consumer<Boolean> {

    override fun accept(b: Boolean) {
        if (b.not()) {
            presenter.navigator.navigate(MultipleObjectsDetectorPresenter.MULTIPLE_DETECTOR_NAVIGATE_REQUEST_CAMERA_PERMISSION)
        }
        // update state
        state.cameraPermissionGranted.onNext(b)
    }

}

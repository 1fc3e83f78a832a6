/*
 * Packs the latest auto-snapping, picture-processing and multi-page flags into one CameraMode
 * value for combineLatest.
 */
package io.gallero.sdk.ui.view.camera

import io.reactivex.functions.Function3

internal object CameraModeCombiner : Function3<Boolean, Boolean, Boolean, CameraView.CameraMode> {
    override fun apply(autoSnapping: Boolean, pictureProcessing: Boolean, multiPage: Boolean) = CameraView.CameraMode(autoSnapping, pictureProcessing, multiPage)
}

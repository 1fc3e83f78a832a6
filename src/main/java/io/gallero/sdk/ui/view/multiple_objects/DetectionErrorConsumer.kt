/*
 * Handles a failed detect-and-save run by clearing the picture-processing flag in the view state
 * and logging the error through the presenter's logger.
 */
package io.gallero.sdk.ui.view.multiple_objects

import io.reactivex.functions.Consumer

internal class DetectionErrorConsumer(
        private val state: IMultipleObjectsDetectorView.State,
        private val presenter: MultipleObjectsDetectorPresenter,
        private val image: ByteArray,
        private val rotation: Int) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        state.pictureProcessing.onNext(false)
        presenter.logger.logException(e)
    }
}

/*
 * Adds each detection result to the collected pages, then either keeps batch snapping open or
 * finishes with all pages when batch mode is off or the maximum is reached.
 */
package io.gallero.sdk.ui.view.multiple_objects

import app.page.Page
import io.reactivex.functions.Consumer

internal class SnappedObjectsConsumer(
        private val state: IMultipleObjectsDetectorView.State,
        private val presenter: MultipleObjectsDetectorPresenter,
        private val image: ByteArray,
        private val rotation: Int
) : Consumer<List<Page>> {

    override fun accept(detectedObjects: List<Page>) {
        state.snappedObjects.addAll(detectedObjects)
        // With a maximum of 5 and 3 pages held, detecting 2 gives 5, which is not below 5, so
        // snapping finishes.
        val underManyPictures = presenter.maxNumberOfScannedObjectsConfiguration?.let {
            state.snappedObjects.size < it
        } ?: true

        if (state.batch.value.and(underManyPictures)) {
            state.pictureProcessing.onNext(false)
            state.snappedObjectsCount.onNext(state.snappedObjects.size)
        } else {
            presenter.navigator.navigate(MultipleObjectsDetectorPresenter.Companion.SaveAndFinishSnapping(state.snappedObjects))
        }
    }
}

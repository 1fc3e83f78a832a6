/*
 * Handles a failed finalization by logging the error, deleting the draft pages in the background
 * with errors ignored, and navigating to the cancel route.
 */
package io.gallero.sdk.ui.view.camera

import io.reactivex.functions.Consumer

internal class FinalizePagesErrorHandler(
    private val state: ICameraView.State,
    private val presenter: CameraPresenter
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        presenter.logger.logException(it)
        presenter.removeDraftPageUseCase.removeDraftPages(state.snappedPages).subscribe({}, {})
        presenter.navigator.navigate(CameraPresenter.NAVIGATE_CANCEL_SNAPPING)
    }
}

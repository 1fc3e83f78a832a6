/*
 * Receives each saved page and adds it to the state, then decides whether snapping continues with
 * an updated count or the presenter finalizes and closes.
 */
package io.gallero.sdk.ui.view.camera

import io.reactivex.functions.Consumer
import app.page.Page

internal class PageSnappedHandler(
    private val state: ICameraView.State,
    private val presenter: CameraPresenter,
    private val bytes: ByteArray,
    private val index: Int
) : Consumer<Page> {
    override fun accept(it: Page) {
        state.snappedPages.add(it)
        if (state.multiPage.value) {
            presenter.maxNumberOfPagesConfiguration?.run {
                // With a limit of 3, the first two pages update the counter; the third makes the
                // size 3, which is not below 3, so it finalizes.
                if (state.snappedPages.size < presenter.maxNumberOfPagesConfiguration!!) {
                    state.pictureProcessing.run {
                        onNext(false)
                    }
                    state.snappedPagesCount.run {
                        onNext(state.snappedPages.size)
                    }
                }
                else {
                    presenter.finalizePagesAndClose()
                }
            } ?: run {
                state.pictureProcessing.run {
                    onNext(false)
                }
                state.snappedPagesCount.run {
                    onNext(state.snappedPages.size)
                }
            }

        }
        else {
            // In single-page mode, every saved page finalizes at once.
            presenter.finalizePagesAndClose()
        }
    }
}

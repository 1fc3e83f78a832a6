/*
 * Handles a failed save or filter step by clearing the processing flag and logging the error; no
 * page is added to the state.
 */
package io.gallero.sdk.ui.view.camera

import io.reactivex.functions.Consumer

internal class PageSnapErrorHandler(
    private val state: ICameraView.State,
    private val presenter: CameraPresenter,
    private val bytes: ByteArray,
    private val index: Int
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        state.pictureProcessing.run { onNext(false) }
        presenter.logger.logException(it)
    }
}

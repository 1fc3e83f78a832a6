/*
 * Pushes the polygon of a BitmapLines, then its bitmap, into State, leaving the line lists
 * unpublished.
 */
package io.gallero.sdk.ui.view.edit

import io.reactivex.functions.Consumer

internal class StateLinesConsumer(private val state: IEditPolygonView.State) : Consumer<EditPolygonPresenter.BitmapLines> {
    override fun accept(bitmapLines: EditPolygonPresenter.BitmapLines) {
        state.polygon.onNext(bitmapLines.polygon)
        state.image.onNext(bitmapLines.bitmap)
    }
}

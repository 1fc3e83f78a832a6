/*
 * Crops and rotates the edited page using the view's current polygon, then tells the navigator to
 * finish editing with the resulting page.
 */
package io.gallero.sdk.ui.view.edit

import io.reactivex.functions.Function
import io.gallero.sdk.ui.utils.events.Signal

internal class ApplyEditAndFinish(
    private val state: IEditPolygonView.State,
    private val presenter: EditPolygonPresenter,
    private val view: IEditPolygonView
) : Function<Signal, Signal> {
    override fun apply(signal: Signal): Signal {
        val editPolygon = view.polygon
        // Degrees become negative quarter turns: 90 gives -1, and 270 gives -3.
        val quad = presenter.pageProcessor.cropAndRotate(presenter.page, (state.rotation.degrees.toFloat() / -90).toInt(), editPolygon)
        presenter.navigator.navigate(EditPolygonPresenter.FinishEdit(quad))
        return Signal.signal()
    }
}

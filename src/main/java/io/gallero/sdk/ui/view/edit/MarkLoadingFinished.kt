/*
 * Ends the save pipeline by signalling loadingFinished on State, ignoring the value that arrived.
 */
package io.gallero.sdk.ui.view.edit

import io.reactivex.functions.Consumer
import io.gallero.sdk.ui.utils.events.Signal

internal class MarkLoadingFinished(private val state: IEditPolygonView.State) : Consumer<Signal> {
    override fun accept(signal: Signal) {
        state.loadingFinished.onNext(Signal.signal())
    }
}

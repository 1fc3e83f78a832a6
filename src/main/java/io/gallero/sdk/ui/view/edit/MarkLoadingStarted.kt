/*
 * Signals loadingStarted on State as a side step in the save pipeline, passing the incoming signal
 * through unchanged.
 */
package io.gallero.sdk.ui.view.edit

import io.reactivex.functions.Function
import io.gallero.sdk.ui.utils.events.Signal

internal class MarkLoadingStarted(private val state: IEditPolygonView.State) : Function<Signal, Signal> {
    override fun apply(signal: Signal): Signal {
        state.loadingStarted.onNext(Signal.signal())
        return signal
    }
}

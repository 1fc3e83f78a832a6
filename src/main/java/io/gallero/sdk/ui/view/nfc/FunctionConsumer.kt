package io.gallero.sdk.ui.view.nfc

import io.reactivex.functions.Consumer

// Adapts a Kotlin function to an Rx Consumer.
private class FunctionConsumer<T>(private val action: (T) -> Unit) : Consumer<T> {
    /**
     * Any exception thrown by action propagates to the Rx caller unchanged.
     */
    override fun accept(t: T) {
        action.invoke(t)
    }
}

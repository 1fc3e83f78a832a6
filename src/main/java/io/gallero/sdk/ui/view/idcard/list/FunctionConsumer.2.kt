package io.gallero.sdk.ui.view.idcard.list

import io.reactivex.functions.Consumer

// Adapts a Kotlin function to an Rx Consumer
internal class FunctionConsumer(private val function: (Any) -> Any?) : Consumer<Any> {
    override fun accept(t: Any) {
        // The function's return value is discarded. Anything it throws reaches the Rx caller.
        function.invoke(t)
    }
}

package io.gallero.sdk.ui.view.idcard.list

import io.reactivex.functions.Consumer

/**
 * Lets a Kotlin function be passed where RxJava expects a Consumer.
 */
internal class FunctionConsumer<T>(
    private val function: (T) -> Unit
) : Consumer<T> {

    override fun accept(t: T) {
        function(t)
    }
}

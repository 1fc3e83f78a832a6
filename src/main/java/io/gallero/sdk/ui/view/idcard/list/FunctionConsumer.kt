/*
 * Adapts a Kotlin function to an RxJava Consumer and discards its return value.
 */
package io.gallero.sdk.ui.view.idcard.list

import io.reactivex.functions.Consumer

internal class FunctionConsumer<T>(
    private val function: (T) -> Any?
) : Consumer<T> {

    override fun accept(t: T) {
        function(t)
    }
}

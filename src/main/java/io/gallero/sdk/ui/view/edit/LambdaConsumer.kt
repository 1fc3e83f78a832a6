/*
 * Adapts a Kotlin lambda to RxJava's Consumer and passes each item straight to it.
 */
package io.gallero.sdk.ui.view.edit

import io.reactivex.functions.Consumer

internal class LambdaConsumer(private val function: (Any?) -> Unit) : Consumer<Any?> {

    override fun accept(data: Any?) {
        function.invoke(data)
    }
}

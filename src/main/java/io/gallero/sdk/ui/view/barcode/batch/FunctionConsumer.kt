/*
 * Adapts a Kotlin function into an RxJava Consumer that hands every accepted value straight to it.
 */
package io.gallero.sdk.ui.view.barcode.batch

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val handler: (Any) -> Unit) : Consumer<Any> {
    override fun accept(t: Any) {
        handler(t)
    }
}

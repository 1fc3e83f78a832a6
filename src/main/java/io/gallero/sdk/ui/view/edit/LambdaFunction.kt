/*
 * Adapts a Kotlin lambda to RxJava's Function and returns whatever the lambda returns for each
 * input.
 */
package io.gallero.sdk.ui.view.edit

import io.reactivex.functions.Function

internal class LambdaFunction(private val function: (Any?) -> Any?) : Function<Any?, Any?> {
    override fun apply(data: Any?): Any? {
        return function.invoke(data)
    }
}

/*
 * Adapts a Kotlin lambda to a Runnable, discarding whatever the lambda returns.
 */
package io.gallero.sdk.ui.view.workflow

internal class InvokeRunnable(private val function: () -> Any) : Runnable {
    override fun run() {
        function.invoke()
    }
}

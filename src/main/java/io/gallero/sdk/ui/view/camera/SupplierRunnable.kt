/*
 * Adapts a Kotlin lambda to Runnable and discards the lambda's return value.
 */
package io.gallero.sdk.ui.view.camera

internal class SupplierRunnable(private val supplier : () -> Any) : Runnable {
    /**
     * Invokes the wrapped supplier.
     */
    override fun run() {
        supplier.invoke()
    }

}

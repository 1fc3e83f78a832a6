package app.coroutines

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * A [CoroutineContext.Element] that can be cancelled.
 *
 * To cancel the [CancellableJob] of a [CoroutineContext], use the extension function [cancel].
 */
interface CancellableJob : CoroutineContext.Element {
    fun cancel(cause: CancellationException? = null)

    /**
     * The companion doubles as the context key, so context[CancellableJob] finds an element
     * registered under it.
     */
    companion object Key : CoroutineContext.Key<CancellableJob> {
        init {
            // Initializes CoroutineExceptionHandler ahead of time.
            CoroutineExceptionHandler
        }
    }
}

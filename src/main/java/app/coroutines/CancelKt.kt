@file:JvmName("CancelKt")
@file:JvmMultifileClass

package app.coroutines

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

/**
 * Cancels the [CancellableJob] of this context, if there is one.
 */
fun CoroutineContext.cancel(cause: CancellationException? = null) {
    // Does nothing when the context holds no CancellableJob.
    this[CancellableJob]?.cancel(cause)
}

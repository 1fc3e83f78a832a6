/*
 * Closes a nullable resource; if a primary exception is passed, any failure while closing is added
 * to it as suppressed instead of thrown.
 */
package app.closeable

fun closeFinally(closeable: AutoCloseable?, cause: Throwable?) {
    when {
        closeable == null -> {
        }
        cause == null -> closeable.close()
        else ->
            try {
                closeable.close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
    }
}

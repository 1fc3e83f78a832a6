/*
 * Attaches the given exception to the cause via Throwable.addSuppressed; the class is open.
 */
package scanner.exception

import app.util.SuppressedExceptions

open class SuppressingExceptionHandler : SuppressedExceptions() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}

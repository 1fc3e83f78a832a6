/*
 * Implements Logger by discarding every message and exception, and flush does nothing. Log2 uses
 * it as the default logger.
 */
package logging

class NoOpLogger : Logger
{
    override fun logError(tag: String, message: String)
    {
        // no-op
    }

    override fun logWarning(tag: String, message: String)
    {
        // no-op
    }

    override fun logDebug(tag: String, message: String)
    {
        // no-op
    }

    override fun logException(e: Throwable)
    {
        // no-op
    }

    override fun flush()
    {
        // no-op
    }
}

/*
 * Defines the logging calls the SDK makes, along with a level enum whose text form is a one-letter
 * label.
 */
package logging

interface Logger
{
    fun logError(tag: String, message: String)

    fun logWarning(tag: String, message: String)

    fun logDebug(tag: String, message: String)

    fun logException(e: Throwable)

    fun flush()

    enum class LogLevel(private val label: String)
    {
        Verbose("V"),
        Debug("D"),
        Information("I"),
        Warning("W"),
        Error("E");

        // Gives the one-letter label, for example W for Warning.
        override fun toString() = label
    }
}

package logging

object Log2
{
    // Defaults to a logger that discards everything. Kotlin reads the property or calls
    // getLogger()/logger()/setLogger(); Java sees the static getLogger()/setLogger().
    @get:JvmName("currentLogger")
    @set:JvmName("currentLogger")
    var logger: Logger = NoOpLogger()

    @JvmStatic
    fun getLogger(): Logger = logger

    @JvmStatic
    fun setLogger(logger: Logger) {
        this.logger = logger
    }

    fun logger(): Logger = logger
}

/**
 * Other names that callers use for the same holder.
 */
typealias LoggerProvider = Log2

typealias Log = Log2

/**
 * The SDK's current logger.
 */
fun log(): Logger = Log2.logger

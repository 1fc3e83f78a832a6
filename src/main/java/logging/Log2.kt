package logging

object Log2
{
    // Defaults to a logger that discards everything. @JvmStatic exposes static accessors to Java.
    @JvmStatic
    var logger: Logger = NoOpLogger()
}

package logging

import android.app.Application
import android.util.Log

/**
 * Writes to android.util.Log (logcat). Exceptions, which carry no tag, are written under the
 * application's package name. Nothing is buffered, so flush has nothing to do.
 */
class AndroidLogger(private val application: Application) : Logger
{
    override fun logError(tag: String, message: String)
    {
        Log.e(tag, message)
    }

    override fun logWarning(tag: String, message: String)
    {
        Log.w(tag, message)
    }

    override fun logDebug(tag: String, message: String)
    {
        Log.d(tag, message)
    }

    override fun logException(e: Throwable)
    {
        Log.e(application.packageName, e.message ?: e.javaClass.name, e)
    }

    override fun flush()
    {
        // nothing buffered
    }
}

package app.threading

import android.os.Handler
import android.os.Looper

/**
 * Utils to track main thread calls.
 */
object MainThreadGuard {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Throws [IllegalStateException] if the code was not called from the main thread.
     */
    @JvmStatic
    fun assertMainThread() {
        // myLooper() is null on a thread without a Looper, which also fails the check.
        val currentThread = Looper.myLooper()
        val mainThread = Looper.getMainLooper()
        check(currentThread == mainThread) { "Method must be called from the main thread" }
    }

}

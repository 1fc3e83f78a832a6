package util

import java.io.Closeable
import java.io.IOException

object StreamUtils {

    /**
     * Closes the stream if there is one; an IOException from close is ignored.
     */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            // nothing to do: the data was already written or read
        }
    }
}

fun Closeable?.closeQuietly() = StreamUtils.closeQuietly(this)

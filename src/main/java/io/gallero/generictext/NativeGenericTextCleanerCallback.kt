package io.gallero.generictext

/**
 * Called by the engine to clean a recognized string.
 */
interface NativeGenericTextCleanerCallback {
    fun process(string: String): String
}

package io.gallero.generictext

/**
 * Called by the engine to validate a recognized string.
 */
interface NativeGenericTextValidationCallback {
    fun validate(string: String): Boolean
}

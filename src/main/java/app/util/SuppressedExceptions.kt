/*
 * Attaches one throwable to another as suppressed through reflection. The method is looked up
 * once, when the private cache object is first used.
 */
package app.util

import java.lang.reflect.InvocationTargetException

open class SuppressedExceptions {

    private object MethodCache {

        val addSuppressedMethod =
            Throwable::class.java.methods.find {
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }

        @Suppress("unused")
        val getSuppressedMethod =
            Throwable::class.java.methods.find {
                it.name == "getSuppressed"
            }
    }

    // calls Throwable.addSuppressed(Throwable exception) through reflection when it is available
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // If the runtime has no matching addSuppressed, the call does nothing. An exception thrown
        // inside the invoked method surfaces as InvocationTargetException.
        MethodCache.addSuppressedMethod?.invoke(cause, exception)
    }

}

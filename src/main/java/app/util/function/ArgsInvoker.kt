/*
 * Declares one call that takes any number of nullable arguments and returns T.
 */
package app.util.function

interface ArgsInvoker<out T> {
    fun call(vararg args: Any?): T
}

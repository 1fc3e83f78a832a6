package functions

/**
 * Call interface with no parameters, returning R.
 */
interface Function0<out R> {
    fun invoke(): R
}

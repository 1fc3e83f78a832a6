package functions

/**
 * Single-argument call interface, contravariant in P1 and covariant in R.
 */
interface Function1<in P1, out R> {
    fun invoke(p1: P1): R
}

package functions

/**
 * Two-argument call interface; parameters contravariant, result covariant.
 */
interface Function2<in P1, in P2, out R> {
    fun invoke(p1: P1, p2: P2): R
}

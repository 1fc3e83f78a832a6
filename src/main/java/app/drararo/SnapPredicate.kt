/*
 * Yes/no test over one parameter that gates auto-snapping.
 */
package app.drararo

interface SnapPredicate<T> {
    fun matches(parameter: T): Boolean
}

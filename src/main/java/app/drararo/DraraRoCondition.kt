/*
 * Defines a yes/no snap check, with a fallback instance that always refuses.
 */
package app.drararo

interface DraraRoCondition {
    fun canSnap(): Boolean
}

val NEVER_SNAP = object : DraraRoCondition {
    override fun canSnap() = false
}

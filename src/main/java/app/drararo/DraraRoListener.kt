/*
 * Callback for the start of an auto-snap countdown and for its cancellation, plus a listener that
 * ignores both.
 */
package app.drararo

interface DraraRoListener {
    fun onAutoSnappingIn(milliseconds: Long)
    fun onAutoSnappingCanceled()
}

val NO_OP_SNAP_LISTENER = object : DraraRoListener {
    override fun onAutoSnappingIn(milliseconds: Long) = Unit
    override fun onAutoSnappingCanceled() = Unit
}

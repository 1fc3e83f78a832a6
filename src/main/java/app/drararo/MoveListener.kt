package app.drararo

interface MoveListener {
    /**
     * Filtered acceleration change above which a move counts as significant
     */
    fun getMoveThreshold(): Float
    /**
     * Called for every reading above the threshold, so one move can trigger it several times.
     */
    fun onSignificantMove()
}

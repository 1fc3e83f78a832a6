/*
 * Gates work on the device being still. A shake sensor listener records the time of each
 * significant move, and check reports whether enough time has passed since the last one. onResume
 * attaches that listener and onPause detaches it.
 */
package io.gallero.sdk.ui.view.interactor

import android.content.Context
import android.os.SystemClock
import app.drararo.MoveListener
import app.drararo.ShakeSensor

internal class ShakePauseController(context: Context) {
    private val moveCatcher: ShakeSensor = ShakeSensor(context.applicationContext)

    /**
     * Allow disabling this.
     */
    var isEnabled: Boolean = true
    var delayAfterMove: Long = 0

    /**
     * This is set at construction, so check stays false for the first delayAfterMove milliseconds.
     */
    private var lastSignificantMove = SystemClock.elapsedRealtime()

    private val moveListener = object : MoveListener {
        override fun onSignificantMove() {
            lastSignificantMove = SystemClock.elapsedRealtime()
        }

        override fun getMoveThreshold(): Float = 0.6f
    }

    fun check(): Boolean {
        return !isEnabled || SystemClock.elapsedRealtime() - lastSignificantMove > delayAfterMove
    }

    fun onPause() {
        moveCatcher.removeListener(moveListener)
    }

    fun onResume() {
        moveCatcher.setListener(moveListener)
    }
}

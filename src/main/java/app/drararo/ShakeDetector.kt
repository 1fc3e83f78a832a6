/*
 * Reports the device as settled only when no significant accelerometer move has been seen for over
 * two seconds, or when checking is disabled. start and stop attach and detach its move listener on
 * a ShakeSensor. Each reported move stamps the time and runs the optional callback.
 */
package app.drararo

import android.content.Context
import android.os.SystemClock

/**
 *  Checks if any shaking isn't detected
 */
class ShakeDetector(context: Context, private val moveCallback: (() -> Unit)?) : SnapPredicate<Unit> {
    private var lastMoveTime = SystemClock.elapsedRealtime()
    private val sensorDetector = ShakeSensor(context.applicationContext)
    private var enabled = true

    private val moveListener = object : MoveListener {
        override fun getMoveThreshold() = 0.6f

        override fun onSignificantMove() {
            lastMoveTime = SystemClock.elapsedRealtime()
            moveCallback?.invoke()
        }
    }

    /**
     * Example: a move at 10,000 ms elapsed makes this false until the clock passes 12,000 ms.
     * lastMoveTime starts at construction, so the first two seconds also fail.
     */
    override fun matches(parameter: Unit) = !enabled ||
        SystemClock.elapsedRealtime() - lastMoveTime > MOTION_TIME_DELTA_THRESHOLD

    fun start() {
        sensorDetector.setListener(moveListener)
    }

    fun stop() {
        sensorDetector.removeListener(moveListener)
    }

    fun setEnabled(enabledState: Boolean) {
        enabled = enabledState
    }

    companion object {
        // time after the last significant move during which the predicate does not match
        private const val MOTION_TIME_DELTA_THRESHOLD = 2000L
    }
}

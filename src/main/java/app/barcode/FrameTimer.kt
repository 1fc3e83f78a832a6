/*
 * Tracks a wall-clock deadline: start sets it interval milliseconds ahead, isActive reports
 * whether it is still pending, and reset clears it.
 */
package app.barcode

class FrameTimer(private var interval: Long) {
    private var deadline = 0L

    fun start() {
        deadline = System.currentTimeMillis() + interval
    }

    fun reset() {
        deadline = 0L
    }

    fun setInterval(newInterval: Long) {
        interval = newInterval
    }

    fun isActive(): Boolean {
        return System.currentTimeMillis() < deadline
    }
}

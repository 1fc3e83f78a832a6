/*
 * Runs a countdown across repeated calls. The first matches call starts it and reports its length
 * to the listener, later calls return true once that time has passed, and cancel stops it and
 * reports cancellation. Sensitivity sets the countdown length.
 */
package app.drararo

import android.os.SystemClock
import java.util.concurrent.atomic.AtomicLong

/**
 *  Checks if device is still for some time
 */
class StillnessPredicate : SnapPredicate<Unit> {
    private var startTime = 0L
    private val thresholdMs = AtomicLong(0L)
    private var tracking = false
    private var listener: DraraRoListener = NO_OP_SNAP_LISTENER

    init {
        setSensitivity(0.66f)
    }

    override fun matches(parameter: Unit): Boolean {
        if (!tracking) {
            tracking = true
            startTime = SystemClock.elapsedRealtime()
            listener.onAutoSnappingIn(thresholdMs.get())
            return false
        } else {
            // After returning true, tracking is off, so the next call starts a fresh countdown.
            if (SystemClock.elapsedRealtime() - startTime > thresholdMs.get()) {
                tracking = false
                return true
            }
        }
        return false
    }

    fun cancel() {
        tracking = false
        listener.onAutoSnappingCanceled()
    }

    fun setSensitivity(value: Float) {
        // Example: sensitivity 0.66 gives roughly (1 − 0.66) × 3000 ≈ 1020 ms, 1 gives 0 ms and 0
        // gives 3000 ms. Values outside 0..1 are clamped first.
        val coerced = 1f - value.coerceIn(0f, 1f)
        thresholdMs.set((coerced * MAX_THRESHOLD).toLong())
    }

    fun setListener(listener: DraraRoListener) {
        this.listener = listener
    }

    companion object {
        private const val MAX_THRESHOLD = 3000L
    }
}

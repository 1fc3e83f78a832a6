/*
 * Passes a detection status only after it has been accepted on three consecutive calls;
 * OK_BUT_BAD_ASPECT_RATIO counts as accepted only while ignoreBadAspectRatio is set.
 */
package detection

import app.drararo.SnapPredicate
import io.gallero.sdk.core.contourdetector.DetectionResult
import java.util.concurrent.atomic.AtomicInteger

class StableDetectionPredicate : SnapPredicate<DetectionResult> {

    private var ignoreBadAspectRatio: Boolean = false
    private val consecutiveOkCount = AtomicInteger(0)

    override fun matches(param: DetectionResult): Boolean {
        val status: Boolean = (param == DetectionResult.OK || ignoreBadAspectRatio && param == DetectionResult.OK_BUT_BAD_ASPECT_RATIO)
        val stable = consecutiveOkCount.get() >= 2

        // Once stable, the counter stays at 2, so every further accepted call passes; any rejected
        // status resets it to 0.
        if (status && stable) return true // emit true

        if (status) consecutiveOkCount.incrementAndGet() else consecutiveOkCount.set(0)
        return false
    }

    fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
        this.ignoreBadAspectRatio = ignoreBadAspectRatio
    }

    private companion object
}

/*
 * Controller base whose runPredicates lets a frame through only when the detection status has been
 * accepted on several consecutive frames and the polygon has barely moved since the last frame.
 * Only then does it defer to the superclass checks.
 */
package detection

import android.graphics.PointF
import app.drararo.DraraRoController
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.ui.camera.IGalleroCameraView

abstract class DetectionPredicates(cameraView: IGalleroCameraView) :
    DraraRoController<DetectionPredicates.Param>(cameraView) {

    private val aspectRatioGate: StableDetectionPredicate = StableDetectionPredicate()
    private val stabilityGate: PolygonStabilityPredicate = PolygonStabilityPredicate()

    override fun resetPredicates() {
        super.resetPredicates()
        stabilityGate.reset()
    }

    /**
     * The && short-circuits, so a rejected status skips the polygon gate and leaves the polygon it
     * stored from an earlier frame.
     */
    override fun runPredicates(param: Param): Boolean =
        if (aspectRatioGate.matches(param.status) && stabilityGate.matches(param.polygon)) {
            super.runPredicates(param)
        } else {
            super.resetPredicates()
            false
        }

    fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
        aspectRatioGate.setIgnoreBadAspectRatio(ignoreBadAspectRatio)
    }

    data class Param(val status: DetectionResult, val polygon: List<PointF>)
}

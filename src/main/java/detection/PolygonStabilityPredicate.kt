/*
 * Snap predicate that passes when the corners at index 0 and 2 of a detected polygon lie within
 * 0.05, on each axis, of those in the previous frame's polygon; only that last polygon is kept
 * between calls.
 */
package detection

import android.graphics.PointF
import app.drararo.SnapPredicate
import kotlin.math.abs

class PolygonStabilityPredicate : SnapPredicate<List<PointF>> {

    private var lastPolygon: List<PointF>? = null

    private fun isSimilarPolygon(lastDetectedPolygon: List<PointF>, polygon: List<PointF>): Boolean {
        // Indexes 0 and 2 are read, so a nonempty polygon needs at least three points; an x of
        // 0.10 then 0.14 passes, 0.10 then 0.16 fails.
        val maxDeviation = 0.05
        return abs(lastDetectedPolygon[0].x - polygon[0].x) < maxDeviation
                && abs(lastDetectedPolygon[0].y - polygon[0].y) < maxDeviation
                && abs(lastDetectedPolygon[2].x - polygon[2].x) < maxDeviation
                && abs(lastDetectedPolygon[2].y - polygon[2].y) < maxDeviation
    }

    override fun matches(param: List<PointF>): Boolean {
        val lastDetectedPolygon = lastPolygon
        val polygonHasBeenDetected = param.isNotEmpty()
        return when {
            !polygonHasBeenDetected -> {
                lastPolygon = null
                false
            }
            else -> {
                // Stored even when the check below fails, so each frame is compared only with the
                // one just before it.
                lastPolygon = param
                when {
                    lastDetectedPolygon != null -> isSimilarPolygon(lastDetectedPolygon, param)
                    else -> true // emit first successfully detected polygon
                }
            }
        }
    }

    fun reset() {
        lastPolygon = null
    }

    private companion object
}

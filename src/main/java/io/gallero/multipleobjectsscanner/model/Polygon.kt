/*
 * Pairs a DetectionResult with its outline as integer Point and floating PointF lists.
 */
package io.gallero.multipleobjectsscanner.model

import android.graphics.Point
import android.graphics.PointF
import io.gallero.sdk.core.contourdetector.DetectionResult

data class Polygon(
    val detectionResult: DetectionResult,
    val polygon: List<Point>,
    val polygonF: List<PointF>
)

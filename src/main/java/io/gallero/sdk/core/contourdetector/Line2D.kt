/*
 * Segment between two float points, used for detected line results.
 */
package io.gallero.sdk.core.contourdetector

import android.graphics.PointF

data class Line2D(
    @JvmField val start: PointF,
    @JvmField val end: PointF,
)

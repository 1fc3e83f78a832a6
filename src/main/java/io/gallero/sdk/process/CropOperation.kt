package io.gallero.sdk.process

import android.graphics.PointF
import kotlinx.parcelize.Parcelize

/**
 * Cuts out the polygon, given in 0..1 coordinates of the image.
 */
@Parcelize
data class CropOperation(val polygon: List<PointF>) : Operation(OperationType.CROP)

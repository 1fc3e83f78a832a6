/*
 * Helpers for four-point polygons in normalized 0..1 frame coordinates: they build the unit
 * square, rotate a polygon about the frame center and measure its aspect ratio in pixels.
 */
package app.util2

import android.graphics.PointF
import java.util.Collections
import kotlin.math.cos
import kotlin.math.sin

class PolygonUtils {

    companion object {

        // Returns the ratio of width to height.
        fun getAspectRatio(
                polygon: List<PointF>,
                frameWidth: Int,
                frameHeight: Int,
                frameOrientation: Int): Float {
            // Width and height after rotation
            val w: Float
            val h: Float
            // Only the first three points are used, for the top edge and the right edge; odd
            // quarter turns swap the sides. Example: the unit square on 1920x1080 at 90 degrees
            // gives 1080/1920 = 0.5625.
            val polyWidth = frameWidth * (polygon[1].x - polygon[0].x)
            val polyHeight = frameHeight * (polygon[2].y - polygon[1].y)
            if (frameOrientation % 180 == 0) {
                w = polyWidth
                h = polyHeight
            } else {
                w = polyHeight
                h = polyWidth
            }
            return w / h
        }

        fun createUnitSquare(): ArrayList<PointF> {
            val polygon = arrayListOf<PointF>()

            polygon.add(PointF(0f, 0f))
            polygon.add(PointF(1f, 0f))
            polygon.add(PointF(1f, 1f))
            polygon.add(PointF(0f, 1f))

            return polygon
        }

        fun rotatePolygon(polygon: List<PointF>, rotation: Float): List<PointF> {

            val transformedPolygon = mutableListOf<PointF>()
            val rotationRadians = (rotation * Math.PI / 180).toFloat()

            for (point in polygon){
                val x = point.x
                val y = point.y
                val newPoint = PointF(
                        0.5f+(x-0.5f)*cos(rotationRadians)+(0.5f-y)*sin(rotationRadians),
                        0.5f+(y-0.5f)*cos(rotationRadians)+(x-0.5f)*sin(rotationRadians)
                )
                transformedPolygon.add(newPoint)
            }

            // The list is shifted by whole quarter turns so the point order starts at the same
            // corner again: at 90 degrees the unit square's corners land on (1,0), (1,1), (0,1),
            // (0,0), and shifting by one puts (0,0) first.
            val shifts = (rotation/90).toInt()
            Collections.rotate(transformedPolygon, shifts)

            return transformedPolygon;
        }
    }
}

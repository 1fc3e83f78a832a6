package polygon

import android.graphics.PointF
import io.gallero.sdk.core.contourdetector.Line2D
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Maps polygons given in relative coordinates (0..1 on each axis of the image or camera frame)
 * to pixels of a view area, and back. A frame rotation (a multiple of 90 degrees) is applied
 * before scaling, turning the unit square about its centre as PolygonUtils.rotatePolygon does.
 */
class PolygonHelper {

    private var left = 0f
    private var top = 0f
    private var width = 0f
    private var height = 0f
    private var rotation = 0

    /**
     * The view area that relative coordinates are mapped onto.
     */
    fun setLayout(left: Int, top: Int, width: Int, height: Int) {
        this.left = left.toFloat()
        this.top = top.toFloat()
        this.width = width.toFloat()
        this.height = height.toFloat()
    }

    /**
     * Rotation of the frame the polygons come from, in degrees clockwise.
     */
    fun setRotation(rotation: Int) {
        this.rotation = ((rotation % 360) + 360) % 360
    }

    /**
     * Writes the points as x,y pairs into [points]; it must hold at least two floats per point.
     */
    fun polygonToPoints(polygon: List<PointF>, points: FloatArray) {
        val point = PointF()
        for (i in polygon.indices) {
            toView(polygon[i], point)
            points[2 * i] = point.x
            points[2 * i + 1] = point.y
        }
    }

    /**
     * Writes the points into the given [points], which must hold at least as many as [polygon].
     */
    fun polygonToPoints(polygon: List<PointF>, points: List<PointF>) {
        for (i in polygon.indices) {
            toView(polygon[i], points[i])
        }
    }

    /**
     * The reverse of [polygonToPoints]: writes the relative coordinates of [points] into [polygon].
     */
    fun pointsToPolygon(points: List<PointF>, polygon: List<PointF>) {
        for (i in points.indices) {
            toRelative(points[i], polygon[i])
        }
    }

    /**
     * Writes one x0,y0,x1,y1 group per edge (the last edge closes the polygon) into [lines]; it
     * must hold four floats per point.
     */
    fun polygonToLines(polygon: List<PointF>, lines: FloatArray) {
        val start = PointF()
        val end = PointF()
        for (i in polygon.indices) {
            toView(polygon[i], start)
            toView(polygon[(i + 1) % polygon.size], end)
            lines[4 * i] = start.x
            lines[4 * i + 1] = start.y
            lines[4 * i + 2] = end.x
            lines[4 * i + 3] = end.y
        }
    }

    /**
     * New lines in view pixels for lines in relative coordinates.
     */
    fun scaleLines(lines: List<Line2D>): List<Line2D> = lines.map {
        Line2D(toView(it.start, PointF()), toView(it.end, PointF()))
    }

    private fun toView(relative: PointF, out: PointF): PointF {
        val x = relative.x
        val y = relative.y
        when (rotation) {
            90 -> out.set(1f - y, x)
            180 -> out.set(1f - x, 1f - y)
            270 -> out.set(y, 1f - x)
            else -> out.set(x, y)
        }
        out.set(left + out.x * width, top + out.y * height)
        return out
    }

    private fun toRelative(point: PointF, out: PointF) {
        val x = (point.x - left) / width
        val y = (point.y - top) / height
        when (rotation) {
            90 -> out.set(y, 1f - x)
            180 -> out.set(1f - x, 1f - y)
            270 -> out.set(1f - y, x)
            else -> out.set(x, y)
        }
    }

    /**
     * An edge of an editable quadrilateral: it runs from corner A to corner B; C is A's other
     * neighbour and D is B's other neighbour.
     */
    class Edge {
        lateinit var pointA: PointF
        lateinit var pointB: PointF
        lateinit var pointC: PointF
        lateinit var pointD: PointF

        var isOnLine = false
        var lastTouchX = 0f
        var lastTouchY = 0f

        val lineAB = Line()
        val lineAC = Line()
        val lineBD = Line()

        /** The middle of the edge, where its drag handle sits. */
        val handle: PointF
            get() = PointF((pointA.x + pointB.x) / 2f, (pointA.y + pointB.y) / 2f)

        /** Direction of A to B in degrees. */
        val angle: Float
            get() = Math.toDegrees(atan2((pointB.y - pointA.y).toDouble(), (pointB.x - pointA.x).toDouble())).toFloat()

        val isHorizontal: Boolean
            get() = abs(pointB.x - pointA.x) >= abs(pointB.y - pointA.y)
    }

    /**
     * An infinite straight line through two points, kept as a*x + b*y = c.
     */
    class Line {
        private var a = 0.0
        private var b = 0.0
        private var c = 0.0

        fun set(start: PointF, end: PointF) {
            a = (end.y - start.y).toDouble()
            b = (start.x - end.x).toDouble()
            c = a * start.x + b * start.y
        }

        /**
         * Distance of [point] from the line; infinite when the two points that set it were equal.
         */
        fun distanceTo(point: PointF): Double {
            val norm = sqrt(a * a + b * b)
            return if (norm == 0.0) Double.POSITIVE_INFINITY else abs(a * point.x + b * point.y - c) / norm
        }

        /**
         * The crossing point of the two lines; NaN coordinates when they are parallel.
         */
        fun intersect(other: Line): PointF {
            val det = a * other.b - other.a * b
            if (det == 0.0) {
                return PointF(Float.NaN, Float.NaN)
            }
            return PointF(
                ((c * other.b - other.c * b) / det).toFloat(),
                ((a * other.c - other.a * c) / det).toFloat()
            )
        }
    }
}

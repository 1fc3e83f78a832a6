/*
 * Shows an image with an editable four-corner polygon on top, whose corners and edge handles the
 * user drags. The polygon is held twice: in unit-square coordinates in _polygon, and as four
 * view-space corners shared by four Edge objects. polygonHelper converts between the two using the
 * layout that onImageSizeUpdated derives from the image size, the fit scales and the centering
 * margins. On touch, ACTION_DOWN picks a corner or an edge handle, and ACTION_MOVE then either
 * moves the corner and re-sorts the corners by angle, or shifts the edge, snapping it to a nearby
 * line from setLines and sliding its ends along the neighbouring edges. dispatchDraw draws the
 * edges and handles in the margin-translated space and feeds the magnifier, while rotations in
 * 90-degree steps rescale the view and the handles are drawn with the inverse scale.
 */
package io.gallero.sdk.ui

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import app.bitmap.BitmapUtils
import app.util2.PolygonUtils
import io.gallero.sdk.SdkInitializer
import io.gallero.sdk.core.contourdetector.Line2D
import polygon.PolygonHelper
import polygon.PolygonHelper.Edge
import polygon.PolygonHelper.Line
import res.R
import app.ui.viewfit.ViewFitHelper
import java.util.Comparator
import java.util.PriorityQueue
import kotlin.math.absoluteValue
import kotlin.math.ceil

/**
 * An [android.widget.ImageView] with an editable document polygon.
 */
class EditPolygonImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    // polygon edges color
    private var edgeColor: Int
    // polygon edges color when on line
    private var edgeColorOnLine: Int
    // polygon corner handle
    private var cornerDrawable: Drawable? = null
    // polygon edge handle
    private var edgeDrawable: Drawable? = null

    // tolerance distance to start collapsing to horizontal/vertical lines
    private var magneticLineTreshold: Float

    // polygon edge thickness
    private var polygonStrokeWidth: Float
    // size of the touch area around corner and edge handles
    private var handleSize: Int

    /**
     * Polygon in the unit-square coordinates that setPolygon takes and the polygon getter returns.
     * It is empty until setPolygon runs, and while it is empty dispatchDraw draws nothing over the
     * image and onImageSizeUpdated does not map it to corners.
     */
    private var _polygon: List<PointF>

    /**
     * paint draws edges that move freely; paintOnLine draws edges whose isOnLine flag was set by a
     * magnetic snap during an edge drag.
     */
    private val paint: Paint
    private val paintOnLine: Paint
    private val handlePaint: Paint
    /**
     * Made from cornerDrawable and edgeDrawable in onAttachedToWindow and recycled in
     * onDetachedFromWindow; while a bitmap is null, drawHandle skips that kind of handle.
     */
    private var cornerBitmap: Bitmap? = null
    private var edgeBitmap: Bitmap? = null

    private var magnifierView: MagnifierView? = null
    private val polygonHelper: PolygonHelper

    /**
     * Each read refreshes _polygon from the view-space corners through polygonHelper, so after a
     * drag it returns the edited shape; the returned list is the object held in _polygon itself,
     * not a copy.
     */
    val polygon: List<PointF>
        get() {
            if (corners.isNotEmpty() && _polygon.isNotEmpty()) {
                polygonHelper.pointsToPolygon(corners, _polygon)
            }
            return _polygon
        }


    /**
     * The update runs on the UI thread through post, and an empty list is ignored, leaving the
     * current polygon in place. The points are copied into new PointF objects, so later edits to
     * the caller's points do not move the polygon.
     */
    fun setPolygon(newPolygon: List<PointF>) {
        post(object : Runnable {
            override fun run() {
                if (!newPolygon.isEmpty()) {
                    _polygon = newPolygon.map { PointF(it.x, it.y) }
                    if (!corners.isEmpty()) {
                        polygonHelper.polygonToPoints(newPolygon, corners)
                    }
                    // Reports any change of the full-selection state to the drag listener before
                    // the redraw.
                    checkPolygonSelection()
                    invalidate()
                }
            }
        })
    }

    /**
     * Sets horizontal and vertical custom lines to the view for magnetic line scrolling.
     *
     * @param newHorizontalLines list of horizontal lines
     * @param newVerticalLines list of vertical lines
     */
    fun setLines(newHorizontalLines: List<Line2D>, newVerticalLines: List<Line2D>) {
        // Both axes are rebuilt on the UI thread through post. Each axis keeps two lists built
        // from the same copied tmpList: Line objects used for distance checks during an edge drag,
        // and Line2D entries passed through polygonHelper.scaleLines that become the snap targets;
        // onTouchEvent pairs the two lists by index.
        post {
            horizontalLines2D.clear()
            // Every endpoint is copied into a fresh PointF, so the caller's line objects are not
            // shared with the view.
            val tmpList = ArrayList<Line2D>(newHorizontalLines.size)
            for ((a, b) in newHorizontalLines) {
                val new2DLine = Line2D(PointF(a.x, a.y), PointF(b.x, b.y))
                tmpList.add(new2DLine)
            }
            horizontalLines2D.addAll(polygonHelper.scaleLines(tmpList))

            horizontalLines.clear()
            for ((start, end) in tmpList) {
                var line = Line()
                line.set(start, end)
                horizontalLines.add(line)
            }

            verticalLines2D.clear()
            val tmpList2 = ArrayList<Line2D>(newVerticalLines.size)
            for ((a, b) in newVerticalLines) {
                val new2DLine = Line2D(PointF(a.x, a.y), PointF(b.x, b.y))
                tmpList2.add(new2DLine)
            }
            verticalLines2D.addAll(polygonHelper.scaleLines(tmpList2))

            verticalLines.clear()
            for ((start, end) in tmpList2) {
                var line = Line()
                line.set(start, end)
                verticalLines.add(line)
            }
        }
    }

    /**
     * Assigns [MagnifierView] to the view. If [magnifier] is `null`, magnifier feature is disabled.
     */
    fun setMagnifier(magnifier: MagnifierView?) {
        magnifierView = magnifier
        invalidate()
    }

    /**
     * Line thickness for polygon edges.
     */
    fun setEdgeWidth(width: Float) {
        // Both paints get the same width, so snapped and free edges keep equal thickness; the
        // change shows on the next draw.
        polygonStrokeWidth = width
        paint.strokeWidth = polygonStrokeWidth
        paintOnLine.strokeWidth = polygonStrokeWidth
    }

    /**
     * Color for polygon edges.
     */
    fun setEdgeColor(color: Int) {
        // Only the paint changes; the edgeColor field read in init keeps its first value.
        paint.color = color
    }

    /**
     * Color for polygon edges when they are in line with any of the detected line.
     */
    fun setEdgeColorOnLine(color: Int) {
        paintOnLine.color = color
    }

    /**
     * Whether corners and edges can be dragged by touch.
     */
    var isPointsDraggable = true

    /**
     * Whether the polygon contains all points of the full polygon.
     */
    var fullPolygonSelected = false

    /**
     * The value -1 means no image size has been seen yet, so the first dispatchDraw with a
     * drawable always runs onImageSizeUpdated.
     */
    private var lastKnownImageWidth = -1
    private var lastKnownImageHeight = -1

    /**
     * After onImageSizeUpdated, scalePortrait is 1 and scaleLandscape is the landscape fit scale
     * divided by the portrait one, which is the view scale applied when the view is turned by 90
     * or 270 degrees.
     */
    private var scaleLandscape = 1f
    private var scalePortrait = 1f

    /**
     * Margins between the view bounds and the centered image, used to translate drawing and to
     * turn touch coordinates into corner space. Example: a view 1080 wide with the image drawn 500
     * wide gives offsetX = (1080 - 500) shr 1 = 290.
     */
    private var offsetX = 0f
    private var offsetY = 0f

    /**
     * Snap targets for each axis, filled by setLines from polygonHelper.scaleLines; index i here
     * matches index i of horizontalLines or verticalLines.
     */
    private val horizontalLines2D = mutableListOf<Line2D>()
    private val verticalLines2D = mutableListOf<Line2D>()

    private val horizontalLines = mutableListOf<Line>()
    private val verticalLines = mutableListOf<Line>()

    /**
     * Virtual finger position during an edge drag. It is set to the edge handle on ACTION_DOWN and
     * then moved by each touch delta, so the handle follows the finger without jumping to the
     * touch point.
     */
    private val finger = PointF()

    /**
     * The four corners in view space, measured from the image's top-left after the margins. Each
     * Edge holds these same PointF objects, so moving a corner moves its edges; the points are
     * changed in place or reordered, and replacing one with a new instance would cut it off from
     * its edges.
     */
    private val corners: MutableList<PointF> = ArrayList()
    /**
     * Copies of the dragged edge's end points, taken before each move and used by
     * restoreSelectedEdge when an intersection fails.
     */
    private val tmpPointA = PointF()
    private val tmpPointB = PointF()
    /**
     * At most one of these is set at a time: a corner hit on ACTION_DOWN wins over an edge handle,
     * and both are cleared on ACTION_UP or ACTION_CANCEL.
     */
    private var selectedCorner: PointF? = null
    private var selectedEdge: Edge? = null

    /**
     * Mean of the four corners. calculateMedian must compute it before pointsQueue is filled,
     * because the comparator reads these fields.
     */
    private var medianX = 0f
    private var medianY = 0f

    // orders points by their angle around the median point
    private val pointsQueue = PriorityQueue<PointF>(
            CORNERS_COUNT,
            object : Comparator<PointF> {
                // Example: corners (0,0), (100,0), (100,100) and (0,100) around the median (50,50)
                // give angles of -135, -45, 45 and 135 degrees. They come out top-left, top-right,
                // bottom-right, bottom-left, which is clockwise on screen because y grows
                // downward.
                override fun compare(lhs: PointF, rhs: PointF): Int {
                    return Math.atan2(lhs.y.toDouble() - medianY, lhs.x.toDouble() - medianX)
                            .compareTo(Math.atan2(rhs.y.toDouble() - medianY, rhs.x.toDouble() - medianX))
                }
            }
    )

    /**
     * Edge i runs from corners[i] (pointA) to corners[i+1] (pointB). pointC is the previous corner
     * and pointD the corner after pointB, so the lines AC and BD are the two neighbouring edges,
     * and A and B slide along them when edge i is dragged.
     */
    private val edges: MutableList<Edge> = ArrayList()

    private val rotationScale = 1f

    private val imageMatrix = FloatArray(9)
    private val touchRect = RectF()

    init {

        // Fails fast when the SDK has not been initialised, except in the layout editor preview,
        // where isInEditMode is true.
        if (!isInEditMode && !SdkInitializer.isInitialized()) {
            throw IllegalStateException("Gallero SDK is not initialized. Please use GalleroSDKInitializer.class for the first SDK initialization.")
        }

        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.EditPolygonImageView, 0, 0)
        try {
            edgeColor = array.getColor(R.styleable.EditPolygonImageView_edgeColor, Color.TRANSPARENT)
            // Falls back to edgeColor, so without this attribute snapped edges look the same as
            // free ones.
            edgeColorOnLine = array.getColor(R.styleable.EditPolygonImageView_edgeColorOnLine, edgeColor)
            cornerDrawable = array.getDrawable(R.styleable.EditPolygonImageView_cornerDrawable)
            edgeDrawable = array.getDrawable(R.styleable.EditPolygonImageView_edgeDrawable)
            magneticLineTreshold = array.getDimension(R.styleable.EditPolygonImageView_magneticLineThreshold, resources.getDimension(R.dimen.magneticLineThreshold))
            polygonStrokeWidth = array.getDimension(R.styleable.EditPolygonImageView_polygonStrokeWidth, resources.getDimension(R.dimen.polygonStrokeWidth))
            handleSize = array.getDimensionPixelSize(R.styleable.EditPolygonImageView_handleSize, resources.getDimensionPixelSize(R.dimen.handleSize))
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading an attribute
            // throws.
            array.recycle()
        }

        _polygon = emptyList()

        paint = Paint().apply {
            color = edgeColor
            style = Paint.Style.STROKE
            strokeWidth = polygonStrokeWidth
            isAntiAlias = true
            strokeCap = Paint.Cap.SQUARE
        }

        paintOnLine = Paint().apply {
            color = edgeColorOnLine
            style = Paint.Style.STROKE
            strokeWidth = polygonStrokeWidth
            isAntiAlias = true
            strokeCap = Paint.Cap.SQUARE
        }

        handlePaint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
        }

        // Creates the four corner points and the edges that share them; the indices wrap modulo 4
        // as described at the edges field.
        polygonHelper = PolygonHelper().also {
            for (i in 0 until CORNERS_COUNT) {
                corners.add(PointF())
            }
            for (i in corners.indices) {
                val edge = Edge()
                edge.pointA = corners[i]
                edge.pointB = corners[(i + 1) % 4]
                edge.pointC = corners[(i + 3) % 4]
                edge.pointD = corners[(i + 2) % 4]
                edges.add(edge)
            }
        }
    }

    private fun checkPolygonSelection() {
        // PointF compares by value, so the polygon counts as fully selected only when every
        // unit-square point from PolygonUtils appears in _polygon. The listener hears only changes
        // of this state, not every check.
        val fullPolygonSelectedNow = _polygon.containsAll(PolygonUtils.createUnitSquare())
        if (fullPolygonSelected != fullPolygonSelectedNow) {
            editPolygonDragListener?.onPolygonSelectedStateChanged(fullPolygonSelectedNow)
            fullPolygonSelected = fullPolygonSelectedNow
        }
    }

    private fun checkWhetherImageSizeUpdated() {
        drawable?.let {
            // Recomputes the layout only when the drawable reports a new size, including the first
            // size after the -1 values, because dispatchDraw calls this on every frame.
            if (it.intrinsicWidth != lastKnownImageWidth || it.intrinsicHeight != lastKnownImageHeight) {
                lastKnownImageWidth = it.intrinsicWidth
                lastKnownImageHeight = it.intrinsicHeight
                onImageSizeUpdated()
            }
        }
    }

    /**
     * Clamps a view-space point to the drawn image area, which is the view size minus both
     * margins; for example, width 1080 with offsetX 290 limits x to 0..500.
     */
    private fun keepInsideView(point: PointF) {
        point.set(
                point.x.coerceIn(0f, width - offsetX * 2f),
                point.y.coerceIn(0f, height - offsetY * 2f)
        )
    }

    /**
     * Recomputes the fit scales for the unrotated and the 90-degree image, the centering margins
     * and the polygonHelper layout, then maps _polygon onto the corners again. Inside apply,
     * width, height, scaleX, scaleY, rotation and drawable refer to the view, not to the Drawable.
     */
    private fun onImageSizeUpdated() {
        drawable?.apply {
            offsetX = 0f
            offsetY = 0f

            getImageMatrix().getValues(imageMatrix)
            val imageWidth = drawable.intrinsicWidth
            val imageHeight = drawable.intrinsicHeight
            val newWidth = imageWidth.toFloat()
            val newHeight = imageHeight.toFloat()

            val rect = RectF(0f, 0f, newWidth * scaleX, newHeight * scaleY)
            scalePortrait = ViewFitHelper.computeFitScale(this@EditPolygonImageView, 0f, rect) * scaleX
            scaleLandscape = ViewFitHelper.computeFitScale(this@EditPolygonImageView, 90f, rect) * scaleY

            // A margin is set only when the scaled image is smaller than the view on that axis;
            // shr 1 halves the leftover space so the image is centered.
            if (newWidth * scalePortrait < width) {
                offsetX = (width - (newWidth * scalePortrait).toInt()).shr(1).toFloat()
            }

            if (newHeight * scalePortrait < height) {
                offsetY = (height - (newHeight * scalePortrait).toInt()).shr(1).toFloat()
            }

            // Rounding up makes the layout passed to polygonHelper cover the whole drawn image;
            // for example, 1001 px at scale 0.5 gives 501.
            val iScaledWidth = ceil(imageWidth.toDouble() * scalePortrait).toInt()
            val iScaledHeight = ceil(imageHeight.toDouble() * scalePortrait).toInt()
            polygonHelper.setLayout(0, 0, iScaledWidth, iScaledHeight)

            // Makes portrait mean "no extra scale" and expresses landscape relative to it. The
            // order matters, because scalePortrait is used as the divisor before it is overwritten
            // with 1.
            scaleLandscape /= scalePortrait
            scalePortrait = 1f
            // When the view is already turned by 90 or 270 degrees (270 / 90 % 2 = 1, and
            // absoluteValue also maps -90 to 1), the view scale is reset to the new landscape
            // ratio so the rotated image still fits.
            if (((rotation / 90) % 2).absoluteValue == 1f) {
                scaleX = scaleLandscape
                scaleY = scaleLandscape
            }
            // The corners are mapped again from _polygon because the layout has just changed.
            if (_polygon.isNotEmpty())
                polygonHelper.polygonToPoints(_polygon, corners)
        }
    }

    /**
     * Draws over the image in the margin-translated space: edges first, then handles. With a
     * corner selected, only that corner's handle is drawn and the magnifier is fed; with an edge
     * selected, only that edge's handle; otherwise every edge and corner handle is drawn.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        checkWhetherImageSizeUpdated()

        if (_polygon.isEmpty()) return

        canvas.save()
        canvas.translate(offsetX, offsetY)
        for (edge in edges) {
            canvas.drawLine(edge.pointA.x, edge.pointA.y, edge.pointB.x, edge.pointB.y, if (edge.isOnLine) paintOnLine else paint)
        }

        val corner = selectedCorner

        if (corner != null) {
            drawHandle(canvas, corner, cornerBitmap, 0f)
            canvas.save()
            canvas.translate(-offsetX, -offsetY)
            magnifierView?.also {
                // The magnifier receives the corner as a fraction of the drawn image size; for
                // example, x 250 in a 500-wide image becomes 0.5.
                val xNormalized = corner.x / (width - offsetX * 2f)
                val yNormalized = corner.y / (height - offsetY * 2f)
                val cornerPoint = PointF(xNormalized, yNormalized)
                it.drawMagnifier(cornerPoint)
            }
            canvas.restore()
        } else {
            val edge = selectedEdge

            if (edge != null) {
                val p = edge.handle
                drawHandle(canvas, p, edgeBitmap, edge.angle)
            } else {
                for (e in edges) {
                    val p = e.handle
                    drawHandle(canvas, p, edgeBitmap, e.angle)
                }

                for (p in corners) {
                    drawHandle(canvas, p, cornerBitmap, 0f)
                }
            }
        }
        canvas.restore()
    }

    /**
     * Sorts the corners by their angle around the median point so that the polygon
     * does not intersect itself, and reassigns the edges when the order changed.
     */
    private fun ensureNoPolygonIntersection() {
        calculateMedian()
        val didSorting = ensureCornersOrder()
        // When the order is unchanged, the edges still hold the right point references, so they
        // are rebuilt only after a reorder.
        if (!didSorting) {
            return
        }
        ensureEdgesOrder()
    }

    private fun calculateMedian() {
        var sumX = 0f
        var sumY = 0f
        for (i in 0 until CORNERS_COUNT) {
            val corner = corners[i]
            sumX += corner.x
            sumY += corner.y
        }
        // Divides by 4 to match the fixed CORNERS_COUNT corners.
        medianX = sumX / 4f
        medianY = sumY / 4f
    }

    private fun ensureCornersOrder(): Boolean {
        // The queue is drained completely, so it is empty between calls. The same PointF objects
        // are put back in angle order, which keeps selectedCorner pointing at the dragged point
        // after a reorder.
        pointsQueue.addAll(corners)
        var didSorting = false
        for (i in 0 until CORNERS_COUNT) {
            val nextPoint = pointsQueue.remove()
            // Uses equals, so a point equal in value to the one already at index i does not count
            // as a change.
            if (nextPoint != corners[i]) {
                didSorting = true
            }
            corners[i] = nextPoint
        }
        return didSorting
    }

    /**
     * Applies the same wiring as in init to the reordered corners.
     */
    private fun ensureEdgesOrder() {
        for (i in 0 until CORNERS_COUNT) {
            val edge = edges[i]
            edge.pointA = corners[i]
            edge.pointB = corners[(i + 1) % 4]
            edge.pointC = corners[(i + 3) % 4]
            edge.pointD = corners[(i + 2) % 4]
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true claims the gesture even while dragging is off, so the superclass does not
        // handle it.
        if (!isPointsDraggable) {
            return true
        }
        val action = event.action

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Half the handle size gives a square hit area centered on the touch, in corner
                // coordinates; for example, handleSize 48 checks 24 px in each direction.
                val newSize = handleSize.shr(1)
                touchRect.set(
                        event.x - offsetX - newSize,
                        event.y - offsetY - newSize,
                        event.x - offsetX + newSize,
                        event.y - offsetY + newSize
                )

                // Corners are tested before edge handles, so where both fall in the hit area the
                // corner wins.
                for (point in corners) {
                    if (touchRect.contains(point.x, point.y)) {
                        selectedCorner = point
                        invalidate()
                        return true
                    }
                }

                for (edge in edges) {
                    val position = edge.handle
                    if (touchRect.contains(position.x, position.y)) {
                        selectedEdge = edge
                        // Stores the raw touch position for the next delta. It also fixes the
                        // neighbouring lines AC and BD from the current corners, and the ends of
                        // this edge slide along those lines for the rest of the drag.
                        edge.lastTouchX = event.x
                        edge.lastTouchY = event.y
                        edge.lineAC.set(edge.pointA, edge.pointC)
                        edge.lineBD.set(edge.pointB, edge.pointD)
                        finger.set(position)
                        invalidate()
                        return true
                    }
                }

                // Because ACTION_DOWN is not claimed here, Android sends no further events of this
                // gesture to the view.
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                val corner = selectedCorner

                if (corner != null) {
                    // The corner follows the finger directly, shifted into corner space by
                    // removing the margins. It is then clamped, and the corners are re-sorted so
                    // the quadrilateral keeps its angular order.
                    corner.set(event.x - offsetX, event.y - offsetY)
                    keepInsideView(corner)
                    ensureNoPolygonIntersection()
                    invalidate()

                } else {
                    selectedEdge?.let { edge ->
                        // move the finger position by the touch delta
                        val deltaX = event.x - edge.lastTouchX
                        val deltaY = event.y - edge.lastTouchY
                        finger.offset(deltaX, deltaY)

                        // remember edge points to restore them on failure
                        tmpPointA.set(edge.pointA)
                        tmpPointB.set(edge.pointB)

                        // line to target
                        var line: Line2D? = null
                        // Tracks the nearest line on the axis the edge runs along; it stays null
                        // when setLines supplied no lines, which forces a normal move.
                        var closestDistance = Double.MAX_VALUE
                        if (edge.isHorizontal) {
                            // get closest distance to known horizontal lines
                            for (i in 0 until horizontalLines.size) {

                                val distance = horizontalLines[i].distanceTo(finger)
                                if (distance < closestDistance) {
                                    closestDistance = distance
                                    line = horizontalLines2D[i]
                                }
                            }
                        } else {
                            // get closest distance to known vertical lines
                            for (i in 0 until verticalLines.size) {
                                val distance = verticalLines[i].distanceTo(finger)
                                if (distance < closestDistance) {
                                    closestDistance = distance
                                    line = verticalLines2D[i]
                                }
                            }
                        }

                        // Example: with a threshold of 20 px and the finger 12 px from a line, the
                        // edge jumps to that line's end points and is drawn with paintOnLine; at
                        // 25 px it moves freely.
                        if (line != null && closestDistance < magneticLineTreshold) {
                            // magnetic scroll
                            edge.pointA.set(line.start)
                            edge.pointB.set(line.end)
                            edge.isOnLine = true
                        } else {
                            // normal scroll
                            edge.isOnLine = false

                            // handle in the center of the edge
                            val handle = edge.handle

                            // offset edge coordinates relative to handle position
                            val edgeDeltaX = finger.x - handle.x
                            // Shifting both ends by the finger position minus the handle position
                            // puts the handle under the virtual finger while keeping the edge's
                            // direction.
                            val edgeDeltaY = finger.y - handle.y
                            edge.pointA.offset(edgeDeltaX, edgeDeltaY)
                            edge.pointB.offset(edgeDeltaX, edgeDeltaY)
                        }

                        // move adjacent points to match new position
                        edge.lineAB.set(edge.pointA, edge.pointB)
                        // Each end is pulled onto its neighbouring edge line, so the adjacent
                        // edges keep their direction. If the new edge is parallel to one of them,
                        // the intersection has NaN coordinates, so the edge is restored and the
                        // move returns false.
                        val movedC = edge.lineAB.intersect(edge.lineAC)
                        if (movedC.x.isNaN() || movedC.y.isNaN()) {
                            restoreSelectedEdge()
                            return false
                        }
                        edge.pointA.set(movedC)
                        val movedD = edge.lineAB.intersect(edge.lineBD)
                        if (movedD.x.isNaN() || movedD.y.isNaN()) {
                            restoreSelectedEdge()
                            return false
                        }
                        edge.pointB.set(movedD)

                        // keep edge points inside the view
                        keepInsideView(edge.pointA)
                        keepInsideView(edge.pointB)

                        // These are updated only after a successful move. On the failure paths
                        // above the old touch position remains, so the next delta spans both
                        // events.
                        edge.lastTouchX = event.x
                        edge.lastTouchY = event.y
                        invalidate()
                    }
                }
                // Runs for corner and edge moves alike: the getter refreshes _polygon in place,
                // and checkPolygonSelection then reports any change of the full-selection state.
                _polygon = polygon
                checkPolygonSelection()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Ends the drag: both selections are cleared, the magnifier image is removed, and
                // the redraw shows all handles again.
                selectedCorner = null
                selectedEdge = null
                magnifierView?.eraseMagnifier()
                invalidate()
                return true
            }
        }
        // Actions not handled above, such as extra pointers, go to the superclass.
        return super.onTouchEvent(event)
    }

    /**
     * Restores position of edge coordinates by their stored values and recalculates line equation.
     */
    private fun restoreSelectedEdge() {
        selectedEdge?.let {
            it.pointA.set(tmpPointA)
            it.pointB.set(tmpPointB)
            // Only lineAB is rebuilt, since the failed move did not change lineAC or lineBD.
            it.lineAB.set(it.pointA, it.pointB)
        }
    }

    // region rotation
    private fun drawHandle(canvas: Canvas, point: PointF, handle: Bitmap?, rotation: Float) {
        // Draws the bitmap centered on the point, rotated to the edge angle for edge handles and
        // scaled by the inverse of the view's rotation scale so handles keep their on-screen size.
        // Example: at 90 degrees with scaleLandscape 0.75, the view shrinks by 0.75 and the handle
        // is drawn 1/0.75 ≈ 1.33 times larger.
        if (handle != null) {
            canvas.save()
            if (rotation != 0f) {
                canvas.rotate(rotation, point.x, point.y)
            }
            val scale = 1 / getRotationScale(this.rotation, 0f)
            canvas.scale(scale, scale, point.x, point.y)
            canvas.drawBitmap(
                    handle,
                    point.x - (handle.width shr 1).toFloat(),
                    point.y - (handle.height shr 1).toFloat(),
                    handlePaint
            )
            canvas.restore()
        }
    }

    /**
     * Picks the scale for the orientation reached after rotating by rotateBy, where even multiples
     * of 90 are portrait. Example: rotation 90 plus 90 gives 180, and 180/90 = 2 is even, so
     * scalePortrait; 0 plus 90 gives 1, which is odd, so scaleLandscape.
     */
    private fun getRotationScale(currentRotation: Float, rotateBy: Float): Float {
        return if (((currentRotation + rotateBy).absoluteValue % 360 / 90) % 2 == 0f) scalePortrait else scaleLandscape
    }

    override fun setRotation(rotation: Float) {
        // Angles that are not multiples of 90 are ignored and leave the current rotation
        // unchanged.
        if (rotation % 90 != 0f) {
            return
        }

        // The current angle plus (current minus new) differs from the new angle by twice the
        // current one, a multiple of 180, so the scale follows the new orientation. Going from 0
        // to 90 gives -90, landscape; going from 90 to 180 gives 0, portrait.
        val rotationDiff = this.rotation - rotation
        val scale = getRotationScale(this.rotation, rotationDiff)
        magnifierView?.setImageRotation(rotation)
        scaleX = scale
        scaleY = scale
        invalidate()
        super.setRotation(rotation)
    }

    /**
     * Animates a quarter turn together with the view scale for the resulting orientation. A call
     * while rotation sits between multiples of 90, as during an earlier animation, is ignored.
     * When the animation ends, the magnifier gets the final rotation and the animation-end
     * listener is told.
     */
    fun rotateClockwise() {
        if (rotation % 90 != 0f) {
            return
        }

        val newScale = getRotationScale(rotation, 90f)
        animate().rotationBy(90f).scaleX(newScale).scaleY(newScale).setListener(
                object : ViewFitHelper.EndOnceAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        magnifierView?.setImageRotation(rotation)
                        editPolygonAnimationEndListener?.onAnimationEnded()
                        invalidate()
                    }
                }
        ).start()
    }

    fun rotateCounterClockwise() {
        if (rotation % 90 != 0f) {
            return
        }

        // Mirrors rotateClockwise with -90 degrees; the scale choice uses the absolute angle, so
        // -90 counts as landscape.
        val newScale = getRotationScale(rotation, -90f)

        animate().rotationBy(-90f).scaleX(newScale).scaleY(newScale).setListener(
                object : ViewFitHelper.EndOnceAnimatorListener() {

                    override fun onAnimationEnd(animation: Animator) {
                        magnifierView?.setImageRotation(rotation)
                        editPolygonAnimationEndListener?.onAnimationEnded()
                        invalidate()
                    }
                }
        ).start()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }
    // endregion

    //region Listener
    private var editPolygonDragListener: EditPolygonDragListener? = null
    private var editPolygonAnimationEndListener: EditPolygonAnimationEndListener? = null

    fun setEditPolygonDragListener(editPolygonDragListener: EditPolygonDragListener?) {
        this.editPolygonDragListener = editPolygonDragListener
    }

    fun setEditPolygonAnimationEndListener(editPolygonAnimationEndListener: EditPolygonAnimationEndListener?) {
        this.editPolygonAnimationEndListener = editPolygonAnimationEndListener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // precreate bitmap when the view is attached
        cornerDrawable?.apply {
            // Creating the bitmaps here gives each attach a fresh pair after onDetachedFromWindow
            // recycled the previous ones.
            cornerBitmap = BitmapUtils.drawableToBitmap(this)
        }
        edgeDrawable?.apply {
            edgeBitmap = BitmapUtils.drawableToBitmap(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // cleanup
        cornerBitmap?.also { it.recycle() }
        edgeBitmap?.also { it.recycle() }
        // The listeners are dropped on detach, so they must be set again after the view is
        // reattached.
        editPolygonAnimationEndListener = null
        editPolygonDragListener = null
    }

    // endregion
    interface EditPolygonDragListener {
        fun onPolygonSelectedStateChanged(isFullPolygonSelected: Boolean)
    }

    interface EditPolygonAnimationEndListener {
        fun onAnimationEnded()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Recomputes the layout after every measure, because a change in view size alters the fit
        // scales and margins even when the image size stays the same.
        onImageSizeUpdated()
    }

    companion object {
        private const val CORNERS_COUNT = 4

        /**
         * Builds a new unit-square list on every read, with the corners in clockwise screen order
         * (top-left, top-right, bottom-right, bottom-left), so callers may change it freely.
         */
        @JvmStatic
        val defaultPolygon: List<PointF>
            get() = object : ArrayList<PointF>() {
                init {
                    add(PointF(0f, 0f))
                    add(PointF(1f, 0f))
                    add(PointF(1f, 1f))
                    add(PointF(0f, 1f))
                }
            }
    }
}

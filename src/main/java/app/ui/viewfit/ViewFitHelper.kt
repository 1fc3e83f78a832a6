/*
 * Helps fit a rotated image into a view and runs an animation end callback once. computeFitScale
 * rotates the image bounds about their center, then measures the scale that maps them onto the
 * view's padded area. EndOnceAnimatorListener guards its finish hook with a flag that resets on
 * each start.
 */
package app.ui.viewfit

import android.animation.Animator
import android.graphics.Matrix
import android.graphics.RectF
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import kotlin.math.min

object ViewFitHelper {
    private const val minScale: Float = 1.0f
    private const val maxScale: Float = 1.0f
    private const val modeNone: Int = 1
    private const val modeSelect: Int = 2
    private const val modeEdit: Int = 3
    private const val modeDrag: Int = 4
    private const val modeResize: Int = 5
    private var emptyActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return false
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
             return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
             return false
        }
    }

    @JvmStatic
    fun computeFitScale(view: View, rotation: Float, imageBounds: RectF): Float {
        val viewCX = imageBounds.centerX()
        val viewCY = imageBounds.centerY()


        // Get the boundary rect of our view
        val width = view.width - view.paddingLeft - view.paddingRight
        val height = view.height - view.paddingBottom - view.paddingTop
        val viewBounds = RectF(0f, 0f, width.toFloat(), height.toFloat())


        // Apply rotation about image center
        val m = Matrix()
        m.setRotate(rotation, viewCX, viewCY)
        // mapRect overwrites imageBounds in place, so the caller's rect holds the rotated bounds
        // afterwards; the matrix is reset before it is reused.
        m.mapRect(imageBounds)


        // Scale to fit view
        m.reset()
        // FILL scales x and y separately, and taking the smaller keeps the whole rotated image
        // inside. Example: a 100x50 view and a 200x100 image at 0 degrees give 0.5; at 90 degrees
        // the bounds become 100x200, giving min(1.0, 0.25) = 0.25.
        m.setRectToRect(imageBounds, viewBounds, Matrix.ScaleToFit.FILL)
        val n = FloatArray(9)
        m.getValues(n)
        val sx = n[Matrix.MSCALE_X]
        val sy = n[Matrix.MSCALE_Y]
        return min(sx, sy)
    }

    open class EndOnceAnimatorListener : Animator.AnimatorListener {
        private var ended = false
        override fun onAnimationCancel(animation: Animator) {

        }

        /**
         * If the end callback fires more than once after a single start, onAnimationFinished still
         * runs only once.
         */
        override fun onAnimationEnd(animation: Animator) {
            if (ended) return
            onAnimationFinished(animation)
            ended = true
        }

        open fun onAnimationFinished(animation: Animator) {

        }
        override fun onAnimationRepeat(animation: Animator) {

        }

        override fun onAnimationStart(animation: Animator) {
            ended = false
        }
    }
}

/*
 * Makes a frame layout checkable: setting its checked flag pushes the same flag down into every
 * Checkable descendant, then rebuilds the drawable state so drawables that use state_checked
 * redraw. onCreateDrawableState adds state_checked only while the flag is true, and toggle goes
 * through setChecked so the children follow as well.
 */
package io.gallero.sdk.ui.utils

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.FrameLayout

class CheckableFrameLayout : FrameLayout, Checkable {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private var checked: Boolean = false

    override fun isChecked(): Boolean = checked

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        // Walks the whole subtree, so nested Checkable views follow this layout, not only its
        // direct children.
        setAllChildViewsChecked(this, checked)
        destroyDrawingCache()
        // refreshDrawableState rebuilds the state through onCreateDrawableState, which reads the
        // flag set above, so the flag must be assigned first.
        refreshDrawableState()
        invalidate()
    }

    /**
     * Set the state of all [android.widget.Checkable] inside this FrameLayout
     */
    private fun setAllChildViewsChecked(parent: ViewGroup, checked: Boolean) {
        val total = parent.childCount
        for (i in 0 until total) {
            val child = parent.getChildAt(i)

            if (child is Checkable)
                (child as Checkable).isChecked = checked


            // A child that is both Checkable and a ViewGroup is set and also descended into.
            if (child is ViewGroup) {
                // Recursively attempt to set the properties on child.
                setAllChildViewsChecked(child as ViewGroup, checked)
            }
        }
    }

    override fun toggle() {
        isChecked = !checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        return if (checked) {
            // One extra slot is reserved so mergeDrawableStates has room to add state_checked.
            val drawableState = super.onCreateDrawableState(extraSpace + 1)
            FrameLayout.mergeDrawableStates(drawableState, STATE_CHECKED)
            drawableState
        } else {
            super.onCreateDrawableState(extraSpace)
        }
    }

    companion object {

        private val STATE_CHECKED = intArrayOf(android.R.attr.state_checked)
    }
}

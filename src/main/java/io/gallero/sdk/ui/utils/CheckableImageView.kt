/*
 * An AppCompat image view with a checked flag that drawables see as state_checked, so selectors
 * can show it. The flag touches no child views and is not saved with instance state.
 */
package io.gallero.sdk.ui.utils

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

class CheckableImageView : AppCompatImageView, Checkable {

    private var checked: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun isChecked(): Boolean {
        return checked
    }

    override fun setChecked(checked: Boolean) {
        // The flag is set before refreshDrawableState, because that call rebuilds the state
        // through onCreateDrawableState.
        this.checked = checked
        destroyDrawingCache()
        refreshDrawableState()
        invalidate()
    }

    override fun toggle() {
        isChecked = !checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        return if (checked) {
            // Asks the parent for one spare slot, which mergeDrawableStates fills with
            // state_checked.
            val drawableState = super.onCreateDrawableState(extraSpace + 1)
            ImageView.mergeDrawableStates(drawableState, STATE_CHECKED)
            drawableState
        } else {
            super.onCreateDrawableState(extraSpace)
        }
    }

    companion object {

        private val STATE_CHECKED = intArrayOf(android.R.attr.state_checked)
    }
}

/*
 * An image button that colors its image from a ColorStateList read from the src_tint attribute. A
 * non-stateful list is applied once during construction. A stateful one is reapplied on each
 * drawable-state change, using the color for the current state. setColorFilter with a
 * ColorStateList replaces the list and applies it at once.
 */
package io.gallero.sdk.ui.utils

import android.annotation.TargetApi
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import io.gallero.sdk.ui.base.R

open class TintableImageButton : AppCompatImageButton {

    private var tint: ColorStateList? = null

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context, attributeSet, 0)
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init(context, attributeSet, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val attr = context.obtainStyledAttributes(attrs, R.styleable.TintableImageButton, defStyle, 0)

        try {
            tint = attr.getColorStateList(R.styleable.TintableImageButton_src_tint)

            // Stateful lists are applied from drawableStateChanged instead.
            if (tint != null && !tint!!.isStateful) {
                updateTintColor()
            }
        } finally {
            attr.recycle()
        }

    }

    private fun updateTintColor() {
        if (tint != null) {
            // Falls back to color 0 when the list has no entry matching the current state.
            val color = tint!!.getColorForState(drawableState, 0)
            setColorFilter(color)
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        if (tint != null && tint!!.isStateful) {
            updateTintColor()
        }
    }

    /**
     * Passing null keeps the current filter in place, because updateTintColor does nothing without
     * a list.
     */
    fun setColorFilter(tint: ColorStateList?) {
        this.tint = tint
        updateTintColor()
    }
}

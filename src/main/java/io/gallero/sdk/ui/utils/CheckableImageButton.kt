/*
 * A tintable image button with its own checked flag, exposed to drawables as state_checked and
 * kept across instance-state save and restore. onSaveInstanceState wraps the parent's state in
 * SavedState, which writes the flag as one byte after the parent's data. onRestoreInstanceState
 * unwraps it, hands the inner state to the parent and reapplies the flag through setChecked.
 */
package io.gallero.sdk.ui.utils

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.ImageButton

class CheckableImageButton(context: Context, attrs: AttributeSet) : TintableImageButton(context, attrs), Checkable {

    private var checked: Boolean = false

    override fun isChecked(): Boolean = checked

    override fun setChecked(checked: Boolean) {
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
            // Asks for one spare slot, which mergeDrawableStates fills with state_checked.
            val drawableState = super.onCreateDrawableState(extraSpace + 1)
            ImageButton.mergeDrawableStates(drawableState, STATE_CHECKED)
            drawableState
        } else {
            super.onCreateDrawableState(extraSpace)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // A state not built by this class goes straight to the parent, and the flag stays as it
        // is.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        super.onRestoreInstanceState(state.superState)
        // Restoring through the setter also refreshes the drawable state, so a stateful tint
        // follows the restored flag.
        isChecked = state.checked
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState)

        savedState.checked = isChecked

        return savedState
    }

    class SavedState : View.BaseSavedState {
        var checked: Boolean = false

        /**
         * Constructor called from [CREATOR.createFromParcel]
         */
        private constructor(parcel: Parcel) : super(parcel) {
            // Reads the byte written by writeToParcel: 1 means checked, any other value unchecked.
            checked = parcel.readByte().toInt() == 1
        }

        constructor(state: Parcelable?) : super(state)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeByte((if (checked) 1 else 0).toByte())
        }

        /**
         * Named CREATOR so Android can find it when unparcelling a SavedState.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {

        private val STATE_CHECKED = intArrayOf(android.R.attr.state_checked)
    }
}

/*
 * A toast-like overlay that shows text in an inflated TextView and hides itself after a fixed
 * delay. Colors come from XML attributes, fall back to defaults, and can be changed later through
 * the setters. Each showToast call restarts the hide timer.
 */
package io.gallero.sdk.ui.view.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import io.gallero.sdk.ui.base.R

class ToastView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    companion object {
        const val DURATION_LONG: Long = 7000
        const val DURATION_SHORT: Long = 4000
    }

    private val textView: TextView
    /**
     * Kept as one shared instance so that showToast and onDetachedFromWindow can cancel the
     * pending hide by reference.
     */
    private var hideViewRunnable: Runnable = Runnable {
        visibility = View.GONE
    }

    init {
        inflate(context, R.layout.gallero_sdk_view_toast, this)

        textView = findViewById(R.id.gallero_sdk_view_toast_text)
        textView.setBackgroundResource(R.drawable.camera_hint_bg)

        // Read inside try/finally so the TypedArray is recycled even if reading a color throws.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ToastView)

        try {
            val backgroundColor = ta.getColor(
                R.styleable.ToastView_toast_text_background,
                ContextCompat.getColor(context, R.color.gallero_sdk_ui_polygonStrokeColor)
            )
            val textColor = ta.getColor(
                R.styleable.ToastView_toast_text_color,
                ContextCompat.getColor(context, R.color.gallero_sdk_textColorPrimary)
            )

            textView.backgroundTintList = ColorStateList.valueOf(backgroundColor)
            textView.setTextColor(textColor)
        } finally {
            ta.recycle()
        }

        // The view starts hidden, and only showToast makes it visible.
        visibility = View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any pending hide so it does not run after the view has left the window.
        removeCallbacks(hideViewRunnable)
    }

    enum class Duration {
        SHORT, LONG
    }

    fun setTextColor(color: Int) {
        textView.setTextColor(color)
    }

    fun setToastBackgroundColor(color: Int) {
        textView.backgroundTintList = ColorStateList.valueOf(color)
    }

    fun showToast(text: String, duration: Duration) {
        textView.text = text
        visibility = View.VISIBLE

        // Cancelling first gives each call a full new timeout. For example, a SHORT toast shown 3
        // s after another one stays up for 4 s from the second call instead of hiding 1 s later.
        removeCallbacks(hideViewRunnable)

        postDelayed(
            hideViewRunnable, when (duration) {
                Duration.SHORT -> DURATION_SHORT
                Duration.LONG -> DURATION_LONG
            }
        )
    }
}

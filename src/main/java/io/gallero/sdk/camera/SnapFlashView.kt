package io.gallero.sdk.camera

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import w0.b_2
import w0.d_2

/**
 * A white full-size overlay that stays hidden until showAnimated.
 */
class SnapFlashView constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val snapAnimator: d_2 by lazy {
        d_2(this, b_2.x, 0F)
            .apply {
                n().d(1F)
                n().f(200F)
                b(object : b_2.p {
                    override fun a(
                        animation: b_2<b_2<*>>, canceled: Boolean,
                        value: Float, velocity: Float
                    ) {
                        // The view is hidden when the animation ends, whether or not it was
                        // canceled.
                        visibility = View.GONE
                        if (!canceled)
                            animation.c()
                    }
                })
            }
    }

    init {
        visibility = View.GONE
        setBackgroundColor(Color.WHITE)
    }

    fun showAnimated() {
        // Posting applies the change on the UI thread, so this is callable from any thread.
        post {
            alpha = 0.9f
            visibility = View.VISIBLE
            snapAnimator.m(0F)
        }
    }

    fun hideAnimated() {
        post {
            snapAnimator.c()
        }
    }
}

/*
 * A white overlay that flashes on capture: it starts hidden, jumps to 90% opacity when shown,
 * springs back to transparent and then hides itself. The spring animator is created lazily on
 * first use, and both show and hide post their work to the view's message queue.
 */
package io.gallero.sdk.camera

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation

class SnapFlashView constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val snapAnimator: SpringAnimation by lazy {
        SpringAnimation(this, DynamicAnimation.ALPHA, 0F)
            .apply {
                // A damping ratio of 1 lets alpha settle at 0 without overshooting, and the
                // stiffness sets how fast it fades.
                spring.dampingRatio = 1F
                spring.stiffness = 200F
                addEndListener(object : DynamicAnimation.OnAnimationEndListener {
                    override fun onAnimationEnd(
                        animation: DynamicAnimation<*>, canceled: Boolean,
                        value: Float, velocity: Float
                    ) {
                        // The view is hidden whether the spring finished or was cancelled.
                        visibility = View.GONE
                        if (!canceled)
                            animation.cancel()
                    }
                })
            }
    }

    init {
        visibility = View.GONE
        setBackgroundColor(Color.WHITE)
    }

    fun showAnimated() {
        post {
            // Alpha is set before the view becomes visible, so it appears at 0.9 and fades from
            // there.
            alpha = 0.9f
            visibility = View.VISIBLE
            snapAnimator.animateToFinalPosition(0F)
        }
    }

    fun hideAnimated() {
        post {
            // Cancelling a running spring fires the end listener, which sets the view to GONE.
            snapAnimator.cancel()
        }
    }
}

/*
 * Draws a black rectangle over the whole view, and its opacity follows an animated progress value
 * from 0 to 100 that maps to an alpha of at most 150. startProgressAnimation fades in with either
 * a 3 s bounce or a 0.5 s linear curve. stopProgressAnimation cancels that and fades back out from
 * the current progress over 100 ms. Both post their work to the view's message queue and reuse one
 * ValueAnimator, whose duration tells a fade-out apart from a fade-in.
 */
package io.gallero.sdk.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import fadeanimationview.R

class FadeAnimationView : View {
    companion object {
        const val ANIMATION_DURATION = 3000L
        const val ANIMATION_LINEAR_DURATION = 500L
        const val ANIMATION_UNFADE_DURATION = 100L
        const val ANIMATION_MAX_VALUE = 100
        const val MAX_ALPHA = 150
    }

    private var progress: Int = 0
    private lateinit var progressAnimator: ValueAnimator
    private lateinit var paint: Paint
    /**
     * Built while width and height are still 0; onMeasure and onLayout reset it to the view's
     * size, so it only covers the view after layout.
     */
    private var bounds: RectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
    private val bounceInterpolator = BounceInterpolator()
    private val linearInterpolator = LinearInterpolator()
    var useBounceInterpolator: Boolean = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
        }

        val attr = context.theme.obtainStyledAttributes(attrs, R.styleable.FadeAnimationView, 0, 0)
        try {
            // Defaults to true when the attribute is absent, replacing the false field
            // initializer.
            useBounceInterpolator = attr.getBoolean(R.styleable.FadeAnimationView_useBounceInterpolator, true)
        } finally {
            attr.recycle()
        }

        // Values, duration and interpolator are set again before every start, so this initial
        // range is not what runs.
        progressAnimator = ValueAnimator.ofInt(100)
        progressAnimator.addUpdateListener({
            // Frames that arrive while the view is not visible leave progress unchanged and skip
            // the redraw.
            if (visibility == VISIBLE) {
                progress = it.animatedValue as Int
                invalidate()
            }
        })
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        progressAnimator.cancel()
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (progress > 0) {
            // Example: progress 50 gives 150 * 50 / 100 = 75; integer math keeps alpha within
            // 0..150.
            paint.alpha = MAX_ALPHA * progress / ANIMATION_MAX_VALUE
            canvas.drawRect(bounds, paint)
        }
    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
    }

    fun startProgressAnimation() {
        post {
            // A running fade-in is left alone so repeated calls don't restart it. A running
            // fade-out, recognized by its 100 ms duration, is cancelled and replaced.
            if (!progressAnimator.isRunning || progressAnimator.duration == ANIMATION_UNFADE_DURATION) {
                progressAnimator.cancel()
                progressAnimator.duration = if (useBounceInterpolator) ANIMATION_DURATION else ANIMATION_LINEAR_DURATION
                progressAnimator.setIntValues(0, ANIMATION_MAX_VALUE)
                progressAnimator.interpolator = if (useBounceInterpolator) bounceInterpolator else linearInterpolator
                progressAnimator.start()
            }
        }
    }

    fun stopProgressAnimation() {
        post {
            progressAnimator.cancel()
            // At progress 0 nothing is shown, so no fade-out starts and the invalidate only
            // redraws the cleared view.
            if (progress > 0) {
                progressAnimator.duration = ANIMATION_UNFADE_DURATION
                progressAnimator.interpolator = linearInterpolator
                progressAnimator.setIntValues(progress, 0)
                progressAnimator.start()
            }
            invalidate()
        }
    }
}

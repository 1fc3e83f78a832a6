/*
 * Hosts an editable polygon over an image, with rotate, reset, detect, cancel and done buttons
 * whose taps go to a listener. Rotate, reset, detect and done first check the license and report
 * cancelLicenseInvalid instead of acting when it is invalid; cancel has no such check. The display
 * is driven by reactive streams on a State object handed in through updateState: loading signals
 * toggle interactivity and progress, image and polygon streams feed EditPolygonImageView, and each
 * polygon application emits polygonSet, which gates line drawing and rotation. Subscriptions only
 * exist after updateState; detaching writes the edited polygon back into the state and clears
 * them.
 */
package io.gallero.sdk.ui.view.edit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.gallero.sdk.R
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.core.contourdetector.Line2D
import io.gallero.sdk.ui.EditPolygonImageView
import io.gallero.sdk.ui.FadeAnimationView
import io.gallero.sdk.ui.MagnifierView
import io.gallero.sdk.ui.utils.events.Signal
import java.util.concurrent.TimeUnit

class EditPolygonView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), IEditPolygonView {

    private lateinit var detect: TextView
    private lateinit var reset: TextView
    private lateinit var rotate: TextView
    private lateinit var cancel: TextView
    private lateinit var done: TextView
    private lateinit var editPolygonImageView: EditPolygonImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var magnifierView: MagnifierView

    private lateinit var galleroSDK: SdkFacade

    /**
     * Until setListener is called, callbacks go to IEditPolygonView.Listener.NULL.
     */
    private var listener: IEditPolygonView.Listener = IEditPolygonView.Listener.NULL

    /**
     * Collects every subscription made in subscribeViews; cleared in onDetachedFromWindow.
     */
    private val subscriptions = CompositeDisposable()

    private var state: IEditPolygonView.State = IEditPolygonView.State.DEFAULT

    /**
     * Read from the image view, so it reflects the user's drag edits rather than the last value
     * the state pushed.
     */
    override val polygon: List<PointF> get() = editPolygonImageView.polygon

    init {
        LayoutInflater.from(context).inflate(R.layout.edit_polygon_view, this, true)
        galleroSDK = SdkFacade(context = context)
        initViews()
    }

    override fun setListener(listener: IEditPolygonView.Listener) {
        this.listener = listener
    }

    /**
     * Each call subscribes to the streams of the state passed in.
     */
    override fun updateState(newState: IEditPolygonView.State) {
        state = newState
        subscribeViews()
    }

    private fun initViews() {
        progressBar = findViewById(R.id.progress)
        magnifierView = findViewById(R.id.magnifier)
        cancel = findViewById(R.id.cancel)
        rotate = findViewById(R.id.rotate)
        reset = findViewById(R.id.reset)
        detect = findViewById(R.id.detect)
        done = findViewById(R.id.done)

        editPolygonImageView = findViewById(R.id.editPolygonImageView)
        // Rotate is made clickable again only when the rotation animation ends, pairing with the
        // click handler that disables it, so taps cannot stack rotations.
        editPolygonImageView.setEditPolygonAnimationEndListener(object : EditPolygonImageView.EditPolygonAnimationEndListener { override fun onAnimationEnded() { rotate.isClickable = true } })
        editPolygonImageView.setEditPolygonDragListener(object : EditPolygonImageView.EditPolygonDragListener {
            override fun onPolygonSelectedStateChanged(fullPolygonSelected: Boolean) {
                listener.selectedPolygonStateChanged(fullPolygonSelected)
            }
        })

        if (!galleroSDK.licenseStatus2.isValid) {
            listener.cancelLicenseInvalid()
        }

        // Each action disables its own button before notifying the listener to block repeated
        // taps; reset and detect become clickable again when the next polygon emission is handled
        // in subscribeViews.
        rotate.setOnClickListener {
            if (!galleroSDK.licenseStatus2.isValid) {
                listener.cancelLicenseInvalid()
                return@setOnClickListener
            }
            rotate.isClickable = false;
            listener.rotate()
        }

        reset.setOnClickListener {
            if (!galleroSDK.licenseStatus2.isValid) {
                listener.cancelLicenseInvalid()
                return@setOnClickListener
            }
            reset.isClickable = false
            listener.reset()
        }
        detect.setOnClickListener {
            if (!galleroSDK.licenseStatus2.isValid) {
                listener.cancelLicenseInvalid()
                return@setOnClickListener
            }
            detect.isClickable = false;
            listener.detect()
        }
        cancel.setOnClickListener {
            listener.cancel()
        }
        done.setOnClickListener {
            if (!galleroSDK.licenseStatus2.isValid) {
                listener.cancelLicenseInvalid()
                return@setOnClickListener
            }
            listener.save()
        }
    }

    @SuppressLint("CheckResult")
    private fun subscribeViews() {

        // Locks every button and point dragging and shows progress while the state reports work in
        // progress.
        subscriptions.add(state.loadingStarted
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    editPolygonImageView.isPointsDraggable = false
                    rotate.isClickable = false
                    detect.isClickable = false
                    cancel.isClickable = false
                    reset.isClickable = false
                    done.isClickable = false
                    progressBar.visibility = View.VISIBLE

                    findViewById<FadeAnimationView>(R.id.fade_animation_view).startProgressAnimation()
                })

        // Controls come back two seconds after loadingFinished; for example a finish signal at t
        // restores them at t plus 2s. The delay runs off the main thread, so observeOn brings the
        // UI changes back to it.
        subscriptions.add(state.loadingFinished
                .delay(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    editPolygonImageView.isPointsDraggable = true
                    rotate.isClickable = true
                    detect.isClickable = true
                    cancel.isClickable = true
                    reset.isClickable = true
                    done.isClickable = true
                    progressBar.visibility = View.GONE

                    findViewById<FadeAnimationView>(R.id.fade_animation_view).stopProgressAnimation()
                })

        subscriptions.add(state.image
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    editPolygonImageView.setImageBitmap(it)
                })

        // combineLatest emits only after polygon, image and fullPolygonSelected have each emitted
        // once, then again on any later change, carrying the latest of all three.
        subscriptions.add(Flowable
                .combineLatest(state.polygon, state.image, state.fullPolygonSelected, PolygonStateCombiner)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    editPolygonImageView.setPolygon(it.polygon)
                    val fullPolygonSelected = it.fullPolygonSelected
                    // Reset and detect are mutually exclusive: a fully selected polygon shows
                    // detect and hides reset, otherwise the reverse. Buttons that are disabled
                    // keep their current visibility and clickability.
                    if (reset.isEnabled) {
                        reset.visibility = if (fullPolygonSelected) View.GONE else View.VISIBLE
                        reset.isClickable = true
                    }
                    if (detect.isEnabled) {
                        detect.visibility = if (fullPolygonSelected) View.VISIBLE else View.GONE
                        detect.isClickable = true
                    }
                    magnifierView.setupMagnifier(editPolygonImageView)
                    editPolygonImageView.invalidate()

                    // Signals that a polygon has been applied; the lines and rotate streams below
                    // wait on this.
                    state.polygonSet.onNext(Signal.signal())
                })

        // Lines are drawn only once an image exists and at least one polygon has been applied; the
        // Signal value itself is discarded.
        subscriptions.add(Flowable
                .combineLatest(state.horizontal, state.vertical, state.image, state.polygonSet, LinesStateCombiner)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Posting defers setLines to a later pass of the UI thread, after the current
                    // work in this callback has finished.
                    editPolygonImageView.post {
                        editPolygonImageView.setLines(it.horizontal, it.vertical)
                    }
                })

        // Each rotate event waits for one image and one polygonSet value; with take(1) on both,
        // combineLatest yields a single item and completes, so one event rotates once.
        subscriptions.add(state.rotate
                // rotate only once an image is present and the polygon has been set
                .flatMap { Flowable.combineLatest(state.image.take(1), state.polygonSet.take(1), ImageSignalSelector) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    editPolygonImageView.rotateClockwise()
                })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restores the rotation kept in the state onto the image view each time the view is
        // attached.
        editPolygonImageView.rotation = state.rotation.degrees.toFloat()
    }

    override fun onDetachedFromWindow() {
        // Hands the user's edited polygon back to the state before the subscriptions are dropped.
        state.polygon.onNext(editPolygonImageView.polygon)
        subscriptions.clear()
        super.onDetachedFromWindow()
    }

    private data class EditPolygonViewState(val polygon: List<PointF>, val image: Bitmap, val fullPolygonSelected: Boolean)

    private object PolygonStateCombiner : Function3<List<PointF>, Bitmap, Boolean, EditPolygonViewState> {

        override fun apply(polygon: List<PointF>, image: Bitmap, fullPolygonSelected: Boolean) =
                EditPolygonViewState(polygon, image, fullPolygonSelected)

    }

    private data class LinesViewState(val vertical: List<Line2D>, val horizontal: List<Line2D>, val image: Bitmap)

    /**
     * Arguments arrive in source order horizontal, vertical, but LinesViewState declares vertical
     * first, so the values are passed by position in swapped order to land in the matching fields.
     */
    private object LinesStateCombiner : Function4<List<Line2D>, List<Line2D>, Bitmap, Signal, LinesViewState> {

        override fun apply(horizontal: List<Line2D>, vertical: List<Line2D>, image: Bitmap, @Suppress("UNUSED_PARAMETER") unused: Signal): LinesViewState {
            return LinesViewState(vertical, horizontal, image)
        }

    }

    /**
     * Keeps the image and drops the signal; the rotate subscriber ignores the emitted value
     * anyway.
     */
    private object ImageSignalSelector : BiFunction<Bitmap, Signal, Bitmap> {

        override fun apply(image: Bitmap, @Suppress("UNUSED_PARAMETER") unused: Signal): Bitmap {
            return image
        }

    }
}

/*
 * Drives the polygon-edit screen. It loads the page's original image off the UI thread, runs
 * contour detection on it, and pushes the polygon, image and detected lines into the State
 * subjects the view observes. setPage must be called before detect, reset or a save runs, because
 * page is lateinit. Saving travels through the save subject: loading is marked started, the crop
 * and rotation run on the background scheduler, the navigator is told to finish, and loading is
 * marked finished on the UI scheduler. pause clears every subscription, and resume builds them
 * again.
 */
package io.gallero.sdk.ui.view.edit

import android.graphics.Bitmap
import android.graphics.PointF
import app.document.Rotation
import app.document.processing.PageImageProcessor
import app.page.Page
import app.page.PageImages
import app.util2.PolygonUtils
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.core.contourdetector.Line2D
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.UiScheduler
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator

@PerFragment
class EditPolygonPresenter
constructor(
        internal val pageProcessor: PageImageProcessor,
        private val contourDetector: ContourDetector,
        private val pageFileStorage: PageImages,
        internal val navigator: Navigator,
        @param:BackgroundTaskScheduler private val backgroundTaskScheduler: Scheduler,
        @param:UiScheduler private val uiScheduler: Scheduler) : CrossViewStatePresenter<IEditPolygonView.State, IEditPolygonView>(), IEditPolygonView.Listener {
    internal lateinit var page: Page

    // Runs State.resetDefault each time a presenter is constructed, before resume may apply
    // State.DEFAULT.
    init {
        IEditPolygonView.State.resetDefault()
    }

    // Carries save requests into the pipeline built in resume; a signal sent while paused has no
    // subscriber and is lost.
    private val save = PublishSubject.create<Signal>()
    // Holds the detection, reset and save subscriptions. pause clears it without disposing it, so
    // the next resume can add to it again.
    private var subscription = CompositeDisposable()

    // Any OK result takes the detector's polygon as it is, even when empty. For a null or other
    // result, an empty polygon falls back to the unit square.
    private fun detectStillImage(bitmap: Bitmap): BitmapLines {
        var polygon: List<PointF> = emptyList()
        val result = contourDetector.detect(bitmap)
        if (result != null) {
            when (result) {
                DetectionResult.OK,
                DetectionResult.OK_BUT_BAD_ANGLES,
                DetectionResult.OK_BUT_TOO_SMALL,
                DetectionResult.OK_BUT_BAD_ASPECT_RATIO -> {
                    polygon = contourDetector.polygonF ?: emptyList()
                    return BitmapLines(
                        horizontal = contourDetector.horizontalLines,
                        vertical = contourDetector.verticalLines,
                        bitmap = bitmap,
                        polygon = polygon
                    )
                }
                else -> Unit
            }
        }
        polygon = contourDetector.polygonF ?: emptyList()
        if (polygon.isEmpty()) {
            polygon = PolygonUtils.createUnitSquare()
        }
        return BitmapLines(
            horizontal = contourDetector.horizontalLines,
            vertical = contourDetector.verticalLines,
            bitmap = bitmap,
            polygon = polygon
        )
    }

    // Runs on the UI scheduler once loading and detection finish.
    private fun processResult(bitmapLines: BitmapLines) {
        val state = state
        if (null != state) {
            // the page's own polygon is kept only while a detection is pending and the page has one
            val polygon = if (page.polygon.isNotEmpty() && state.needDetect) {
                page.polygon
            } else {
                bitmapLines.polygon
            }

            // Cleared before publishing, so a later resume skips detect, and later detections
            // replace the page's stored polygon.
            state.needDetect = false
            state.polygon.onNext(polygon)
            // Compares against a fresh unit square by list equality; for example, the fallback
            // from detectStillImage marks the whole image as selected.
            state.fullPolygonSelected.onNext(polygon == PolygonUtils.createUnitSquare())
            state.image.onNext(bitmapLines.bitmap)
            // A null list leaves the previously published lines in place.
            if (bitmapLines.horizontal != null) {
                state.horizontal.onNext(bitmapLines.horizontal)
            }
            if (bitmapLines.vertical != null) {
                state.vertical.onNext(bitmapLines.vertical)
            }
        }
    }

    override fun cancel() {
        this.navigator.navigate(CANCEL)
    }

    override fun cancelLicenseInvalid() {
        this.navigator.navigate(CANCEL_LICENSE_INVALID)
    }

    // Loading and detection run on the background scheduler and results arrive on the UI
    // scheduler. Errors, including a missing image failing the !! check, are ignored.
    override fun detect() {
        subscription.add(
                Single.fromCallable { pageFileStorage.loadImage(page.pageId, PageImages.PageImageType.ORIGINAL)!! }
                        .map { detectStillImage(it) }
                        .observeOn(uiScheduler)
                        .subscribeOn(backgroundTaskScheduler)
                        .subscribe({ processResult(it) }, { }))
    }

    override fun pause() {
        super.pause()
        subscription.clear()
    }

    // Unlike detect, this publishes only the unit square and the bare image, leaving needDetect,
    // the lines and fullPolygonSelected untouched.
    override fun reset() {
        val state = state
        if (null != state) {
            subscription.add(
                    Single.fromCallable { pageFileStorage.loadImage(page.pageId, PageImages.PageImageType.ORIGINAL)!! }
                            .map(BitmapToEmptyLinesMapper)
                            .observeOn(uiScheduler)
                            .subscribeOn(backgroundTaskScheduler)
                            .subscribe(StateLinesConsumer(state), { }))
        }
    }

    // State.DEFAULT is applied only when there is no state yet; a retained state keeps its
    // needDetect, so detection runs only while it is still pending.
    override fun resume(view: IEditPolygonView) {
        super.resume(view)
        view.setListener(this)
        if (null == state) {
            updateState(IEditPolygonView.State.DEFAULT)
        }
        val state1 = state
        if (null != state1) {
            if (state1.needDetect) {
                detect()
            }
            // Subject emissions reach MarkLoadingStarted on the thread calling save. The first
            // observeOn moves ApplyEditAndFinish to the background, and the last brings
            // MarkLoadingFinished back to the UI scheduler.
            subscription.add(
                    save
                            .map(MarkLoadingStarted(state1))
                            .observeOn(backgroundTaskScheduler)
                            .map(ApplyEditAndFinish(state1, this, view))
                            .subscribeOn(uiScheduler)
                            .observeOn(uiScheduler)
                            .subscribe(MarkLoadingFinished(state1)))
        }
    }

    // Emits the rotate event first, then advances rotation, which ApplyEditAndFinish later turns
    // into quarter turns.
    override fun rotate() {
        state?.let {
            it.rotate.onNext(Signal.signal())
            it.rotation = Rotation.nextRotation(it.rotation)
        }
    }

    override fun save() {
        // Signals loadingStarted immediately; the save pipeline signals it once more through
        // MarkLoadingStarted.
        state?.loadingStarted?.onNext(Signal.signal())
        save.onNext(Signal.signal())
    }

    override fun selectedPolygonStateChanged(enabled: Boolean) {
        state?.fullPolygonSelected?.onNext(enabled)
    }

    fun setPage(page: Page) {
        this.page = page
    }

    // The result of loading plus detection; null line lists mean the detector reported none, and
    // they are not published.
    data class BitmapLines(
            val horizontal: List<Line2D>?,
            val vertical: List<Line2D>?,
            val bitmap: Bitmap,
            val polygon: List<PointF>)

    // The payload passed to the navigator on finish; closeEdit accepts this type.
    data class FinishEdit(val page: Page)

    companion object {
        const val CANCEL = "CANCEL"
        const val CANCEL_LICENSE_INVALID = "CANCEL_LICENSE_INVALID"
    }
}

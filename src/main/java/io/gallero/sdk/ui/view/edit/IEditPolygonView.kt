/*
 * Defines a polygon-editing view that exposes its current polygon, reports user actions to a
 * Listener, and is fed through a State made of RxJava processors. The BehaviorProcessors in State
 * replay their latest value to each new subscriber, so a view that subscribes late still receives
 * the current image, polygon and lines. The PublishProcessors deliver only the signals emitted
 * after subscription. State.DEFAULT is a shared instance that resetDefault swaps for a fresh one.
 */
package io.gallero.sdk.ui.view.edit

import android.graphics.Bitmap
import android.graphics.PointF
import app.document.Rotation
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import io.gallero.sdk.core.contourdetector.Line2D
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal

interface IEditPolygonView : StatelessView<IEditPolygonView.State> {

    val polygon: List<PointF>

    fun setListener(listener: Listener)

    interface Listener {
        fun rotate()
        fun detect()
        fun reset()
        fun selectedPolygonStateChanged(isFullPolygonAutoSelected: Boolean)
        fun cancel()
        fun save()
        fun cancelLicenseInvalid()

        companion object {
            // Every callback is empty, so this listener can be set wherever no reaction to user
            // actions is wanted.
            val NULL = object : Listener {
                override fun rotate() {
                }

                override fun detect() {
                }

                override fun reset() {
                }

                override fun selectedPolygonStateChanged(isFullPolygonAutoSelected: Boolean) {
                }

                override fun cancel() {
                }

                override fun save() {
                }

                override fun cancelLicenseInvalid() {
                }
            }
        }
    }

    class State {
        /**
         * This is a plain var rather than a processor, so changes to it are not pushed to
         * subscribers.
         */
        var needDetect: Boolean = true
        val polygonSet: BehaviorProcessor<Signal> = BehaviorProcessor.create()
        /**
         * Rotate signals emitted while nothing is subscribed are lost, unlike the replaying
         * BehaviorProcessors.
         */
        val rotate: PublishProcessor<Signal> = PublishProcessor.create<Signal>()
        val loadingStarted: PublishProcessor<Signal> = PublishProcessor.create()
        val loadingFinished: PublishProcessor<Signal> = PublishProcessor.create()
        var rotation: Rotation = Rotation.ROTATION_0
        val polygon: BehaviorProcessor<List<PointF>> = BehaviorProcessor.create<List<PointF>>()
        val image: BehaviorProcessor<Bitmap> = BehaviorProcessor.create<Bitmap>()
        val horizontal: BehaviorProcessor<List<Line2D>> = BehaviorProcessor.create<List<Line2D>>()
        val vertical: BehaviorProcessor<List<Line2D>> = BehaviorProcessor.create<List<Line2D>>()
        val fullPolygonSelected: BehaviorProcessor<Boolean> = BehaviorProcessor.create()

        companion object {
            var DEFAULT = State()

            fun resetDefault() {
                // This replaces the instance rather than clearing it, so code still holding the
                // previous State keeps its processors, values and subscriptions.
                DEFAULT = State()
            }
        }
    }
}

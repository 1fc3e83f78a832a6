/*
 * Defines the contract between the multiple-objects detector view and the code that drives it. The
 * driver configures the view through its setters and gets user and camera events back through a
 * Listener. The view's state is a set of RxJava processors that can be subscribed to, plus a list
 * of snapped pages.
 */
package io.gallero.sdk.ui.view.multiple_objects

import app.camera.CameraFacing
import app.camera.PreviewMode
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import app.page.Page
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor

interface IMultipleObjectsDetectorView : StatelessView<IMultipleObjectsDetectorView.State> {

    fun setListener(listener: Listener)

    fun setSaveButtonFormat(format: String)

    fun setMultipleObjectsDetectorParams(params: MultipleObjectsDetector.Params)
    fun setCameraModule(cameraModule: CameraFacing)

    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)

    fun setCameraPreviewMode(previewMode: PreviewMode)

    interface Listener {
        fun onCancelClicked()
        fun onLicenseInvalid()
        fun imageSnapped(image: ByteArray, index: Int)
        fun onSaveClicked()
        fun onFlashClicked()
        fun onBatchModeClicked()
        fun cameraPermissionDenied()
        fun onActivateCameraPermission()
        fun cameraPermissionGranted()
        fun onCameraOpened()
    }

    /**
     * PublishProcessors pass on only what is emitted after a subscriber joins, so a cameraOpened
     * or cameraClosed signal sent before subscribing is lost. BehaviorProcessors replay their
     * latest value, starting from the defaults here, to each new subscriber.
     */
    data class State(
        val cameraOpened: PublishProcessor<Signal> = PublishProcessor.create(),
        val cameraClosed: PublishProcessor<Signal> = PublishProcessor.create(),
        val snappedObjects: MutableList<Page> = mutableListOf(),

        val cameraPermissionGranted: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val flash: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val shutterSoundEnabled: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(true),
        val pictureProcessing: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val batch: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val snappedObjectsCount: BehaviorProcessor<Int> = BehaviorProcessor.createDefault(0)
    ) {
        /**
         * DEFAULT is a getter, so each access builds a new State with fresh processors and an
         * empty list, and no instance is shared.
         */
        companion object {
            val DEFAULT: State
                get() = State()
        }
    }

    companion object {
        /**
         * Implements all ten Listener methods with empty bodies, so any call on it does nothing.
         */
        val NULL = object : Listener {
            override fun onCancelClicked() {}
            override fun onLicenseInvalid() {}
            override fun imageSnapped(image: ByteArray, index: Int) {}
            override fun onSaveClicked() {}
            override fun onFlashClicked() {}
            override fun onBatchModeClicked() {}
            override fun cameraPermissionGranted() {}
            override fun onActivateCameraPermission() {}
            override fun cameraPermissionDenied() {}
            override fun onCameraOpened() {}
        }
    }
}

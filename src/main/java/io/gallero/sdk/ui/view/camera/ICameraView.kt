package io.gallero.sdk.ui.view.camera

import app.camera.CameraFacing
import app.camera.PreviewMode
import app.page.Page
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

/**
 * View for showing a camera viewFragment.
 */
interface ICameraView : StatelessView<ICameraView.State> {
    /**
     * Sets a camera facing.
     *
     * @param cameraModule [CameraFacing] camera facing.
     */
    fun setCameraModule(cameraModule: CameraFacing)

    /**
     * Sets a preview size.
     *
     * @param previewMode [PreviewMode] preview size mode.
     */
    fun setCameraPreviewMode(previewMode: PreviewMode)

    /**
     * Sets a listener for the cameraview callbacks
     *
     * @param listener
     */
    fun setListener(listener: Listener)

    fun setCameraOrientationMode(orientationMode: CameraOrientationMode)

    fun setIgnoreBadAspectRatio(ignore: Boolean)

    /**
     * Being a data class, copy() shares the same processor instances rather than creating new
     * ones.
     */
    data class State(
        /**
         * Emits an event when the camera viewFragment has been opened
         */
        val cameraOpened: PublishProcessor<Signal> = PublishProcessor.create(),
        /**
         * Emits an event when the camera viewFragment has been closed
         */
        val cameraClosed: PublishProcessor<Signal> = PublishProcessor.create(),
        /**
         * All of the pages we have currently snapped
         */
        val snappedPages: MutableList<Page> = ArrayList(),
        /**
         * Emits the camera permission status
         */
        val cameraPermissionGranted: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        /**
         * Emits the auto snapping status
         */
        val autoSnapping: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(true),
        /**
         * Emits the flash status
         */
        val flash: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        /**
         * Emits the shutter sound status
         */
        val shutterSoundEnabled: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(true),
        /**
         * Is the camera module processing a picture
         */
        val pictureProcessing: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        /**
         * Is the camera currently in multi page mode
         */
        val multiPage: BehaviorProcessor<Boolean> =  BehaviorProcessor.createDefault(false),
        /**
         *  The number of pages we currently have snapped
         */
        val snappedPagesCount: BehaviorProcessor<Int> = BehaviorProcessor.createDefault(0),
        val showStartupMessage : BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false)
    ) {
        companion object {
            /**
             * A getter, so each read builds a fresh State with its own processors; two reads never
             * share emissions.
             */
            val DEFAULT: State get() = State()
        }
    }

    /**
     * Interface, that must be implemented by callbacks receivers.
     */
    interface Listener {
        /**
         * Called when the camera has been opened.
         */
        fun onCameraOpened()

        /**
         * Called when auto snapping button was clicked
         */
        fun onAutoSnappingClicked()

        /**
         * Called when flash button was clicked
         */
        fun onFlashClicked()

        /**
         * Called when a picture has been snapped
         *
         * @param image the picture data
         */
        fun pageSnapped(image: ByteArray, pageNumber: Int)

        /**
         * Cancel clicked
         */
        fun onCancelClicked()

        /**
         * Called when a request to save the pages is initialized
         */
        fun onSavePagesClicked()

        fun onMultiPageClicked()

        /**
         * Called when the user wants to activate the camera permission
         */
        fun onActivateCameraPermission()

        fun cameraPermissionGranted()

        fun cameraPermissionDenied()

        /**
         * Called when the license is invalid
         */
        fun onLicenseInvalid()

        companion object {
            // No-op listener, so a view can hold this instead of null and call it without checks.
            val NULL: Listener = object : Listener {
                override fun onCameraOpened() {}
                override fun onCancelClicked() {}
                override fun onAutoSnappingClicked() {}
                override fun onFlashClicked() {}
                override fun pageSnapped(image: ByteArray, pageNumber: Int) {}
                override fun onSavePagesClicked() {}
                override fun onMultiPageClicked() {}
                override fun onActivateCameraPermission() {}
                override fun cameraPermissionGranted() {}
                override fun cameraPermissionDenied() {}
                override fun onLicenseInvalid() {} }
        }
    }
}

/*
 * Defines the contract for a stateless workflow camera view. Its State bundles Rx processors for
 * camera lifecycle, permission, flash, shutter sound, processing, current step, result and error
 * streams. Its Listener receives user actions and camera callbacks. Behavior processors replay
 * their latest value to new subscribers, while publish processors deliver only events emitted
 * after a subscriber attaches. The setters configure the preview mode, aspect ratio tolerance,
 * camera facing, orientation and the listener.
 */
package io.gallero.sdk.ui.view.workflow

import app.camera.CameraFacing
import app.camera.PreviewMode
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor

interface IWorkflowCameraView : StatelessView<IWorkflowCameraView.State> {
    /**
     * Each construction that relies on default arguments creates new processors, so two States
     * never share streams unless the streams are passed in explicitly.
     */
    data class State(
        val cameraOpened: PublishProcessor<Signal> = PublishProcessor.create(),
        val cameraClosed: PublishProcessor<Signal> = PublishProcessor.create(),
        val cameraPermissionGranted: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val flash: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val shutterSoundEnabled: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(true),
        val pictureProcessing: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val currentStep: BehaviorProcessor<WorkflowStep> = BehaviorProcessor.create(),
        val workflowResult: BehaviorProcessor<WorkflowStepResult> = BehaviorProcessor.create(),
        val workflowStepError: PublishProcessor<WorkflowStepError> = PublishProcessor.create(),
        val errorProcessing: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
    ) {
        companion object {
            // A fresh default state on every access
            val DEFAULT: State
                get() = State()
        }
    }

    interface Listener {
        fun onCancelClicked()
        fun onFlashClicked()
        fun cameraPermissionGranted()
        fun cameraPermissionDenied()
        fun onNewDetectionResult(detectedFrameData: WorkflowFrameHandler.DetectedFrameData)
        fun onCameraOpened()
        /**
         * Receives the snapped image bytes together with the index of the page they belong to.
         */
        fun pageSnapped(image: ByteArray, pageIndex: Int)
        fun onActivateCameraPermission()
        fun onErrorDialogClosed()
        fun onLicenseInvalid()

        companion object {
            // A listener whose callbacks all do nothing, usable as a default in place of null.
            val NULL = object : Listener {
                override fun onCancelClicked() = Unit
                override fun onFlashClicked() = Unit
                override fun cameraPermissionGranted() = Unit
                override fun cameraPermissionDenied() = Unit
                override fun onNewDetectionResult(detectedFrameData: WorkflowFrameHandler.DetectedFrameData) = Unit
                override fun onCameraOpened() = Unit
                override fun pageSnapped(image: ByteArray, pageIndex: Int) = Unit
                override fun onActivateCameraPermission() = Unit
                override fun onErrorDialogClosed() = Unit
                override fun onLicenseInvalid() = Unit
            }
        }
    }

    fun setCameraPreviewMode(previewMode: PreviewMode)
    fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean)
    fun setCameraModule(cameraModule: CameraFacing)
    fun setListener(listener: Listener)
    fun setCameraOrientationMode(orientationMode: CameraOrientationMode)
}

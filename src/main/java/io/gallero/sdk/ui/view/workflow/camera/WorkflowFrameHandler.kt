/*
 * Runs camera preview frames through the scanner for the current workflow step and passes each
 * outcome to registered result handlers. handleFrame checks the enabled flag and the license for
 * the step's feature, then detect asks the scanners factory for the step's scanner, wraps its
 * result in DetectedFrameData and notifies handlers. The handler set has its own lock, separate
 * from the instance lock that handleFrame holds, so handlers can be added or removed from other
 * threads. setWorkflowScannersFactory must run before the first frame arrives with a step set,
 * because the factory is lateinit.
 */
package io.gallero.sdk.ui.view.workflow.camera

import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.View

import app.camera.FrameHandler
import app.camera.Result

import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.ui.entity.workflow.ContourDetectorWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.PayFormWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.ScanBarCodeWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanDisabilityCertificateWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanMachineReadableZoneWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanPayFormWorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult

import java.io.IOException

import license2.SdkFeature

import logging.Log2
import logging.Logger

open class WorkflowFrameHandler(context: Context) : FrameHandler {

    abstract class WorkflowResultHandler : ResultHandler {
        public abstract override fun handle(result: Result<DetectedFrameData, LicenseError>): Boolean
    }

    /**
     * Defaults describe an empty detection. The frame bytes stay empty unless the step sets
     * wantsVideoFramePage.
     */
    data class DetectedFrameData(
        val detectionResult: DetectionResult = DetectionResult.ERROR_NOTHING_DETECTED,
        val polygon: List<PointF> = emptyList(),
        val frame: ByteArray = ByteArray(0),
        val frameOrientation: Int = 0,
        val frameWidth: Int = 0,
        val frameHeight: Int = 0,
        val detectionScore: Double = 0.0,
        val finderRect: Rect? = null,
        val rectOfInterest: RectF? = null,
        val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
        val workflowStepResult: WorkflowStepResult?
    )

    fun interface ResultHandler : app.camera.ResultHandler<DetectedFrameData, LicenseError> {
        public override fun handle(result: Result<@JvmWildcard DetectedFrameData, @JvmWildcard LicenseError>): Boolean
    }

    protected val galleroSDK: SdkFacade = SdkFacade(context)
    private val handlers = LinkedHashSet<ResultHandler>()
    private val logger: Logger = Log2.logger
    /**
     * Volatile so a change made on another thread is seen by the next frame without taking the
     * instance lock.
     */
    @Volatile
    var enabled = true
    /**
     * Reading this before setWorkflowScannersFactory is called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var workflowScannersFactory: WorkflowScannersFactory
        private set
    /**
     * While this is null, handleFrame scans nothing and returns false.
     */
    var workflowStep: WorkflowStep? = null

    // Maps a workflow step to the SDK feature whose license it needs
    private fun getFeatureByWorkflowStep(step: WorkflowStep): SdkFeature = when (step) {
        is ScanMachineReadableZoneWorkflowStep -> SdkFeature.MRZRecognition
        is ScanBarCodeWorkflowStep -> SdkFeature.Barcode
        is ScanDisabilityCertificateWorkflowStep -> SdkFeature.DisabilityCertRecognition
        is ScanPayFormWorkflowStep -> SdkFeature.PayformDetection
        else -> SdkFeature.NoSdkFeature
    }

    fun setWorkflowScannersFactory(workflowScannersFactory: WorkflowScannersFactory) {
        this.workflowScannersFactory = workflowScannersFactory
    }

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.PreviewFrame): Boolean {
        logger.flush()
        if (!enabled) {
            return false
        }

        return workflowStep?.let {
            // The `!!` throws if the SDK facade has no component. A step outside the four mapped
            // types asks about NoSdkFeature.
            if (galleroSDK.component!!.sapManager().checkLicenseStatus(getFeatureByWorkflowStep(it)).not()) {
                // Handlers still get the failure, but the frame is reported unhandled whatever
                // they return.
                notifyHandlers(Result.Failure(LicenseError()))
                return false
            }
            return detect(it, previewFrame)
        } ?: false
    }

    private fun detect(workflowStep: WorkflowStep, previewFrame: FrameHandler.PreviewFrame): Boolean {
        // These defaults survive for any result type not matched below. For example, a
        // PayFormWorkflowStepResult gives only a polygon, so detectionResult stays
        // ERROR_NOTHING_DETECTED and the score stays 0.0.
        var detectionResult = DetectionResult.ERROR_NOTHING_DETECTED
        var polygon = emptyList<PointF>()
        var score = 0.0
        try {
            val result = workflowScannersFactory.scannerForStep(workflowStep)
                .scanOnCameraFrame(previewFrame)
            when (result) {
                is PayFormWorkflowStepResult -> {
                    polygon = result.polygon ?: emptyList()
                }
                is ContourDetectorWorkflowStepResult -> {
                    detectionResult = result.detectionResult
                    polygon = result.polygon ?: emptyList()
                    score = result.detectionScore
                }
            }

            val data = DetectedFrameData(
                detectionResult,
                polygon,
                if (workflowStep.wantsVideoFramePage) previewFrame.frameData else ByteArray(0),
                previewFrame.frameOrientation,
                previewFrame.width,
                previewFrame.height,
                score,
                finderRect = previewFrame.finderRect,
                rectOfInterest = previewFrame.visibleRect,
                workflowStep.requiredAspectRatios,
                result
            )
            return notifyHandlers(Result.Success(data))
        } catch (e: IOException) {
            Log2.logger.logException(e)
        }

        return false
    }

    fun addResultHandler(handler: ResultHandler) {
        // Because handlers is a set, adding the same handler twice leaves a single entry.
        synchronized(handlers) {
            handlers.add(handler)
        }
    }

    fun removeResultHandler(handler: ResultHandler) {
        synchronized(handlers) {
            handlers.remove(handler)
        }
    }

    /**
     * Handlers run in registration order while the set's lock is held. The result is true if any
     * handler returns true, and false when none is registered.
     */
    protected fun notifyHandlers(result: Result<DetectedFrameData, LicenseError>): Boolean {
        var handled = false
        synchronized(handlers) {
            handlers.forEach { handler ->
                handled = handled or handler.handle(result)
            }
        }
        return handled
    }

    companion object {

        fun attach(cameraView: IGalleroCameraView): WorkflowFrameHandler {
            // Reuses the handler the view already holds for this class, or creates one from the
            // view's context. The view is cast to View, so a camera view that is not a View throws
            // ClassCastException.
            var handler = cameraView.getAttachedFrameHandler(WorkflowFrameHandler::class.java)
            if (handler == null) {
                handler = WorkflowFrameHandler((cameraView as View).context)
            }

            // The handler is passed to addFrameHandler in both cases, the reused one included.
            cameraView.addFrameHandler(handler)

            return handler
        }
    }
}

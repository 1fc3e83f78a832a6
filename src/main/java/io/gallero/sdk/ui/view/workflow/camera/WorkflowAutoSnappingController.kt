/*
 * Connects a WorkflowFrameHandler to the auto-snap logic inherited from DetectionPredicates.
 * Construction registers the frame handler on the camera view and an internal result handler on
 * the frame handler. A successful detection is passed to trySnap only while the controller is
 * resumed and the current workflow step wants a captured page. detach removes only the result
 * handler; the frame handler stays on the camera view.
 */
package io.gallero.sdk.ui.view.workflow.camera

import app.camera.Result
import detection.DetectionPredicates
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.camera.IGalleroCameraView

class WorkflowAutoSnappingController internal constructor(
        cameraView: IGalleroCameraView,
        private val workflowFrameHandler: WorkflowFrameHandler
) : DetectionPredicates(
        cameraView
) {

    private val resultHandler = object : WorkflowFrameHandler.ResultHandler {
        override fun handle(result: Result<WorkflowFrameHandler.DetectedFrameData, LicenseError>): Boolean {
            return handleResult(result)
        }
    }

    init {
        cameraView.addFrameHandler(workflowFrameHandler)
        workflowFrameHandler.addResultHandler(resultHandler)
    }

    private fun handleResult(result: Result<WorkflowFrameHandler.DetectedFrameData, LicenseError>): Boolean {
        // License errors fall through without snapping.
        if (result is Result.Success) {
            val data = result.value
            // snap only while the controller is resumed
            if (isResumed.get()) {

                if (data.workflowStepResult == null) return false

                if (data.workflowStepResult.step.wantsCapturedPage) {
                    // Bundles the detection result and polygon into the parameter that trySnap
                    // evaluates.
                    trySnap(DetectionPredicates.Param(data.detectionResult, data.polygon))
                }
            }
        }
        // Returns false on every path, whether the frame was snapped, skipped or failed.
        return false
    }

    override fun detach() {
        workflowFrameHandler.removeResultHandler(resultHandler)
    }

    companion object {

        /**
         * Creates the auto snapping controller and initializes detection.
         * @param cameraView The Camera View to connect to
         */
        fun attach(cameraView: IGalleroCameraView, workflowFrameHandler: WorkflowFrameHandler): WorkflowAutoSnappingController {
            return WorkflowAutoSnappingController(cameraView, workflowFrameHandler)
        }
    }
}

/*
 * A finder overlay that feeds workflow frame detection results into the adaptive overlay's drawing
 * logic through the result handler it exposes.
 */
package io.gallero.sdk.ui.view.workflow

import android.content.Context
import android.util.AttributeSet
import app.camera.Result
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.camera.AdaptiveFinderOverlayView
import io.gallero.sdk.ui.camera.toFinderAspectRatios
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler

open class WorkflowFinderOverlayView(
    context: Context,
    attr: AttributeSet?,
) : AdaptiveFinderOverlayView(context, attr) {

    val workflowResultHandler = object : WorkflowFrameHandler.ResultHandler {
        override fun handle(result: Result<WorkflowFrameHandler.DetectedFrameData, LicenseError>): Boolean {
            // Failures, including license errors, are dropped, and the overlay is left unchanged.
            if (result is Result.Success) {
                val data = result.value
                // Converts the required aspect ratios to finder form, then passes them on with the
                // detection result, frame size, orientation and polygon.
                handleDetectionResult(
                    data.requiredAspectRatios.toFinderAspectRatios(),
                    data.detectionResult,
                    data.frameWidth,
                    data.frameHeight,
                    data.frameOrientation,
                    data.polygon,
                )
            }
            // Returns false for every result, whether success or failure.
            return false
        }
    }
}

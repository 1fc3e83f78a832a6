/*
 * Connects a ContourDetectorFrameHandler to the DetectionPredicates snapping logic. attach finds
 * or creates the frame handler on the camera view, and init registers a callback on it. Each
 * successful detection becomes a DetectionParam passed to trySnap while resumed. detach removes
 * the callback and takes the frame handler off the view only when attach created it.
 */
package app.detection

import app.camera.Result
import detection.DetectionPredicates
import detection.DetectionPredicates.Param as DetectionParam
import io.gallero.sdk.LicenseError as k_2
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.ui.camera.IGalleroCameraView
import android.view.View

class DraraRoHandler private constructor(
    private val cameraView: IGalleroCameraView,
    private val frameHandler: ContourDetectorFrameHandler,
    // whether detach() also removes the frame handler from the camera view
    private val needDetachFromView: Boolean
) : DetectionPredicates(cameraView) {

    companion object {
        fun attach(
            cameraView: IGalleroCameraView,
            contourDetector: ContourDetector
        ): DraraRoHandler {
            val attachedHandler =
                cameraView.getAttachedFrameHandler(ContourDetectorFrameHandler::class.java)
            val handler = attachedHandler
                    ?: ContourDetectorFrameHandler((cameraView as View).context, contourDetector)

            cameraView.addFrameHandler(handler)

            // True only when the frame handler was created here, so detach() leaves a shared
            // frame handler on the view.
            return DraraRoHandler(
                cameraView,
                handler,
                attachedHandler == null
            )
        }
    }

    /**
     * Kept in a field so detach removes the same instance that init registered.
     */
    private val handlerCallback = object : ContourDetectorFrameHandler.DetectionHandler {
        override fun handle(result: Result<ContourDetectorFrameHandler.DetectedFrame, k_2>) =
            handleDetection(result)

    }

    init {
        frameHandler.addHandler(handlerCallback)
    }

    private fun handleDetection(result: Result<ContourDetectorFrameHandler.DetectedFrame, k_2>): Boolean {

        // Failures such as license errors are ignored here.
        if (result is Result.Success) {
            val detectedFrame = result.value
            // Frames arriving while not resumed are dropped.
            if (isResumed.get()) {
                trySnap(
                    DetectionParam(
                        status = detectedFrame.detectionResult,
                        polygon = detectedFrame.polygon
                    )
                )
            }
        }

        // Always false, so this callback never causes handleFrame to report acceptance.
        return false
    }

    override fun detach() {
        frameHandler.removeHandler(handlerCallback)
        if (needDetachFromView) {
            cameraView.removeFrameHandler(frameHandler)
        }
    }
}

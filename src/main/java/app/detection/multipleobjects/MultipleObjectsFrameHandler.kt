/*
 * Runs multiple-object detection on camera preview frames and passes the outcome to registered
 * handlers. On each frame, handleFrame returns early when disabled. If the license check fails, it
 * sends a Failure. Otherwise it runs the detector on the NV21 data and wraps the polygons with the
 * frame's size and orientation. The handler set has its own lock, so adding a handler does not
 * wait while a detection runs.
 */
package app.detection.multipleobjects

import app.camera.FrameHandler
import app.camera.Result
import app.camera.ResultHandler
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.multipleobjectsscanner.model.Polygon
import io.gallero.sap.SapManager
import io.gallero.sdk.LicenseError as k_2
import io.gallero.sdk.ui.camera.IGalleroCameraView
import license.SapManagerHolder
import license2.SdkFeature
import logging.Log2
import logging.Logger

open class MultipleObjectsFrameHandler(private val multipleObjectsDetector: MultipleObjectsDetector) : FrameHandler {

    interface MultipleObjectsResultHandler : ResultHandler<FrameDetectionResult, k_2>

    class FrameDetectionResult(
        private val frameOrientation: Int,
        private val frameWidth: Int,
        private val frameHeight: Int,
        val detectedPolygons: List<Polygon>
    )

    private val resultHandlers = linkedSetOf<MultipleObjectsResultHandler>()
    private val sapManager: SapManager = SapManagerHolder.requireManager()
    private val frameTimer: Logger = Log2.getLogger()
    /**
     * Volatile so a change from another thread is seen by the next handleFrame call; false makes
     * frames return false without dispatching anything.
     */
    @Volatile
    var enabled: Boolean = true

    private fun dispatch(result: Result<FrameDetectionResult, k_2>): Boolean {
        synchronized(resultHandlers) {
            // The non-short-circuit `or` means every handler receives the result; yields true if
            // any handler returned true, and false for an empty set.
            return resultHandlers.fold(false) { accumulator, handler ->
                accumulator or handler.handle(result)
            }
        }
    }

    fun addResultHandler(handler: MultipleObjectsResultHandler) {
        synchronized(resultHandlers) {
            resultHandlers.add(handler)
        }
    }

    @Synchronized override fun handleFrame(previewFrame: FrameHandler.PreviewFrame): Boolean {
        frameTimer.flush()
        if (!enabled) {
            return false
        }
        // On a failed license check the handlers get a Failure, yet the frame still reports false
        // whatever they return.
        if (!sapManager.checkLicenseStatus(SdkFeature.MultipleObjectsDetection)) {
            dispatch(Result.Failure(k_2()))
            return false
        }

        val polygons = multipleObjectsDetector.detectOnNV21(
            previewFrame.frameData,
            previewFrame.width,
            previewFrame.height,
            previewFrame.frameOrientation
        )

        val result = FrameDetectionResult(
            frameOrientation = previewFrame.frameOrientation,
            frameWidth = previewFrame.width,
            frameHeight = previewFrame.height,
            detectedPolygons = polygons
        )
        return dispatch(Result.Success(result))
    }

    companion object {

        fun attach(
            cameraView: IGalleroCameraView,
            multipleObjectsDetector: MultipleObjectsDetector
        ): MultipleObjectsFrameHandler {
            // Reuses a handler already attached to the view, in which case the given detector is
            // not used.
            val frameHandler = cameraView.getAttachedFrameHandler(MultipleObjectsFrameHandler::class.java)
                ?: MultipleObjectsFrameHandler(multipleObjectsDetector)
            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }
    }
}

/*
 * Feeds camera preview frames to an IdCardScanner and hands each outcome to registered result
 * handlers. The camera calls handleFrame under this object's lock. It returns early while inactive
 * and reports a licence failure to every handler. Otherwise it shrinks the frame's finder
 * rectangle to a square around its centre, scans, and passes any result on. The handler set has
 * its own lock, and attachTo creates a handler or reuses one already on a camera view.
 */
package idcard

import android.graphics.Rect
import app.camera.FrameHandler
import app.camera.Result
import io.gallero.sap.SapManager
import io.gallero.sdk.LicenseError as k_2
import io.gallero.sdk.exceptions.idcard.IdCardScannerConfigurationException
import io.gallero.sdk.ui.camera.IGalleroCameraView
import license.SapManagerHolder
import license2.SdkFeature
import logging.Log2
import logging.Logger
import kotlin.math.max
import kotlin.math.min

/**
 * A frame handler for the id card scanning.
 */
class IdCardScannerFrameHandler(private val scanner: IdCardScanner, private val shouldRecognize: Boolean) : FrameHandler {
    /**
     * Receives either a scan result or a licence error for each frame that produces one.
     */
    interface ResultHandler : app.camera.ResultHandler<IdScanResult2, k_2>

    /**
     * Insertion-ordered, so handlers are called in the order they were added; adding the same
     * handler twice has no effect.
     */
    private val resultHandlers: MutableSet<ResultHandler> = LinkedHashSet()

    private val sapManager: SapManager = SapManagerHolder.requireManager()

    private val frameLimiter: Logger = Log2.logger

    init {
        // Only an exact zero is rejected, and the exception comes from the constructor, so no
        // handler is created.
        if (scanner.sharpnessScore == 0f) {
            throw IdCardScannerConfigurationException(
                "To use an IdCardScannerFrameHandler it is required to " +
                        "set the idCardScanner.acceptedSharpnessScore > 0. Recommended value is 80"
            )
        }
    }

    /**
     * Keeps only the centre of origRect: builds a square of side min(width, height) centred there
     * and clamps it to the frame, with the clamp bounds swapped when changeOrientation is set.
     * Example: 1920x1080 with centre (960, 540) gives half-side 540 and Rect(420, 0, 1500, 1080);
     * with changeOrientation the right edge becomes min(1500, 1080) = 1080.
     */
    private fun computeFinderRect(
        width: Int,
        height: Int,
        changeOrientation: Boolean,
        origRect: Rect
    ): Rect {
        val cx = origRect.centerX()
        val cy = origRect.centerY()
        val squareRectSide = min(width, height) / 2
        return Rect(
            max(cx - squareRectSide, 0),
            max(cy - squareRectSide, 0),
            min(cx + squareRectSide, if (changeOrientation) height else width),
            min(cy + squareRectSide, if (changeOrientation) width else height)
        )
    }

    private var active = true

    @Synchronized
    override fun handleFrame(frame: FrameHandler.PreviewFrame): Boolean {
        frameLimiter.flush()
        if (!active) {
            return false
        }

        if (!sapManager.checkLicenseStatus(SdkFeature.IdCardScanning)) {
            notifyHandlers(Result.Failure(k_2()))
            return false
        }

        val finderRect = frame.finderRect
            ?.let {
                // Frames at orientation 90 or 270 swap which of width and height bounds each axis.
                val isLandscape = listOf(90, 270).contains(frame.frameOrientation)
                computeFinderRect(frame.width, frame.height, isLandscape, it)
            }

        val result = scanner.scan(
            frame.frameData,
            frame.width,
            frame.height,
            frame.frameOrientation,
            finderRect,
            shouldRecognize
        )

        // Returns false when the scan finds nothing; otherwise returns whatever the result handlers
        // report.
        return if (result != null) {
            // True if at least one handler returns true.
            notifyHandlers(Result.Success(result))
        } else {
            // No result for this frame
            false
        }
    }

    private fun notifyHandlers(result: Result<IdScanResult2, k_2>): Boolean {
        // Every handler sees the result, since the call is evaluated before or; with no handlers
        // the result is false.
        var doProcess = false
        synchronized(this.resultHandlers) {
            for (resultHandler in resultHandlers) {
                doProcess = resultHandler.handle(result) or doProcess
            }
        }
        return doProcess
    }

    fun addResultHandler(resultHandler: ResultHandler) {
        synchronized(resultHandlers) { resultHandlers.add(resultHandler) }
    }

    companion object {
        /**
         * Attaches an [IdCardScannerFrameHandler] using the given [idCardScanner] to
         * the camera feed of the given [cameraView] and returns the handler.
         *
         * If there already was such a handler attached to the given camera view,
         * it will be reused.
         */
        fun attachTo(
            cameraView: IGalleroCameraView,
            idCardScanner: IdCardScanner,
            shouldRecognize: Boolean = true,
        ): IdCardScannerFrameHandler {
            var frameHandler = cameraView.getAttachedFrameHandler(IdCardScannerFrameHandler::class.java)
            // A reused handler keeps its original scanner and shouldRecognize, and the arguments
            // given here are then ignored.
            if (frameHandler == null) {
                frameHandler = IdCardScannerFrameHandler(idCardScanner, shouldRecognize)
            }
            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }
    }
}

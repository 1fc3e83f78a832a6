/*
 * Runs contour detection on camera preview frames and passes each outcome to the registered
 * detection handlers. handleFrame checks the enabled flag and the license, then pushes the
 * orientation-adjusted aspect ratios and rect of interest into the shared detector. It runs
 * detect, refines the raw status against the finder rectangle, and wraps everything in a
 * DetectedFrame. handleFrame holds the instance lock, while the handler set has its own lock so
 * handlers can be added or removed from other threads.
 */
package app.detection

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import app.R
import app.camera.FrameHandler
import app.camera.FrameHandler.PreviewFrame
import app.camera.Result
import app.camera.ResultHandler
import app.util2.PolygonUtils
import io.gallero.sdk.LicenseError as k_2
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sap.SapManager
import license.SapManagerHolder
import license2.SdkFeature
import logging.Log2
import java.util.Collections

class ContourDetectorFrameHandler(
    context: Context,
    private val contourDetector: ContourDetector
) : FrameHandler {

    /**
     * Per-frame snapshot given to handlers; requiredPageAspectRatios holds the ratio list current
     * when the frame was processed.
     */
    class DetectedFrame(
        @JvmField val detectionResult: DetectionResult,
        polygon: List<PointF>,
        @JvmField val frameOrientation: Int,
        @JvmField val frameWidth: Int,
        @JvmField val frameHeight: Int,
        @JvmField val detectionScore: Double,
        @JvmField val finderRect: Rect?,
        @JvmField val requiredPageAspectRatios: List<PageAspectRatio>
    ) {
        // handlers receive a read-only view of the polygon
        @JvmField
        val polygon: List<PointF> = Collections.unmodifiableList(polygon)
    }

    /**
     * Fixes the result types to a DetectedFrame on success and a license error on failure; the
     * Boolean from handle feeds into handleFrame's return value.
     */
    interface DetectionHandler : ResultHandler<DetectedFrame, k_2>

    companion object {
        /**
         * Reuses a frame handler already attached to the view, in which case the given detector is
         * not used; otherwise it builds one from the view's context, so cameraView must be a View.
         */
        fun attach(
            cameraView: IGalleroCameraView,
            detector: ContourDetector
        ): ContourDetectorFrameHandler {
            val handler = cameraView.getAttachedFrameHandler(ContourDetectorFrameHandler::class.java)
                ?: ContourDetectorFrameHandler((cameraView as View).context, detector)
            cameraView.addFrameHandler(handler)
            return handler
        }
    }

    private val sapManager: SapManager = SapManagerHolder.requireManager()
    private val frameTimer = Log2.getLogger()

    /**
     * Pixel margins from resources: isTooSmall compares against horizontalMargin and isOffCenter
     * against verticalMargin, each on all four sides.
     */
    private val horizontalMargin: Int =
        context.resources.getDimensionPixelSize(R.dimen.too_small_margin)
    private val verticalMargin: Int =
        context.resources.getDimensionPixelSize(R.dimen.off_center_margin)

    /**
     * Guarded by synchronized(handlers), not by the instance lock that handleFrame holds.
     */
    private val handlers: MutableSet<DetectionHandler> = mutableSetOf()
    /**
     * Volatile so a setEnabled call from another thread is seen by the next handleFrame.
     */
    @Volatile
    private var enabled = true
    private var requiredAspectRatios = listOf<PageAspectRatio>()

    /**
     * Handle the captured frame
     *
     * @return true if any handler accepted the detection result and false otherwise
     */
    @Synchronized
    override fun handleFrame(previewFrame: PreviewFrame): Boolean {
        frameTimer.flush()

        // A disabled handler returns false without notifying anyone.
        if (!enabled) {
            return false
        }

        // Without a valid EdgeDetection license, handlers get a Failure and the frame is skipped;
        // the method returns false whatever the handlers answer.
        if (!sapManager.checkLicenseStatus(SdkFeature.EdgeDetection)) {
            notifyHandlers(Result.Failure(k_2()))
            return false
        }

        // Detector settings are reapplied before each detect because the frame orientation and
        // visible area can change between frames.
        applyRequiredAspectRatios(previewFrame.frameOrientation)
        applyRectOfInterest(previewFrame.frameOrientation, previewFrame.visibleRect)

        // A null detect result is treated as ERROR_NOTHING_DETECTED.
        val rawDetectionResult = contourDetector.detect(
            previewFrame.frameData,
            previewFrame.width,
            previewFrame.height
        ) ?: DetectionResult.ERROR_NOTHING_DETECTED

        // Read after detect so it is the polygon of this frame; null becomes an empty list.
        val rawPolygonF = contourDetector.polygonF ?: listOf()

        val detectionResult = resolveDetectionResult(previewFrame, rawDetectionResult, rawPolygonF)

        val detectedFrame = DetectedFrame(
            detectionResult = detectionResult,
            polygon = rawPolygonF,
            frameOrientation = previewFrame.frameOrientation,
            frameWidth = previewFrame.width,
            frameHeight = previewFrame.height,
            detectionScore = contourDetector.detectionScore,
            finderRect = previewFrame.finderRect,
            requiredPageAspectRatios = requiredAspectRatios
        )
        // The return value is true if at least one handler accepted the frame.
        return notifyHandlers(Result.Success(detectedFrame))
    }

    /**
     * Refines only statuses in the OK family, and only when a non-empty finder rect exists;
     * otherwise the raw status passes through unchanged.
     */
    private fun resolveDetectionResult(
        previewFrame: PreviewFrame,
        rawDetectionResult: DetectionResult,
        polygon: List<PointF>
    ): DetectionResult {

        val finderRect = previewFrame.finderRect
        if (finderRect == null || finderRect.isEmpty) return rawDetectionResult

        if (
            rawDetectionResult != DetectionResult.OK &&
            rawDetectionResult != DetectionResult.OK_BUT_BAD_ASPECT_RATIO &&
            rawDetectionResult != DetectionResult.OK_BUT_TOO_SMALL &&
            rawDetectionResult != DetectionResult.OK_BUT_BAD_ANGLES
        )
            return rawDetectionResult

        // rotate polygon
        val polygonAligned = PolygonUtils.rotatePolygon(polygon, previewFrame.frameOrientation.toFloat())

        // convert coordinates to absolute using image width, height
        // check if polygonAligned bounds stay within finderRect
        //   - return OK_OFF_CENTER if not
        val isPagePortrait = previewFrame.frameOrientation % 180 == 0
        // At 90 or 270 degrees the frame dimensions swap, e.g. a 1920x1080 frame at 90 gives width
        // 1080 and height 1920, matching the rotated polygon.
        val width = if (isPagePortrait) previewFrame.width else previewFrame.height
        val height = if (isPagePortrait) previewFrame.height else previewFrame.width

        // Polygon coordinates are fractions of the frame, with vertex 0 as one corner and vertex 2
        // as the opposite one, so at least three points are needed; e.g. x 0.1 with width 1080
        // gives left 108.
        val polygonRect = Rect(
            (width * polygonAligned[0].x).toInt(),
            (height * polygonAligned[0].y).toInt(),
            (width * polygonAligned[2].x).toInt(),
            (height * polygonAligned[2].y).toInt(),
        )

        // Off-center is checked first, so a polygon that is both outside the finder and small
        // reports OK_OFF_CENTER.
        if (isOffCenter(finderRect, polygonRect)) {
            return DetectionResult.OK_OFF_CENTER
        }

        // check if polygonRect is too small
        //   - return OK_BUT_TOO_SMALL if so
        val isTooSmall = requiredAspectRatios.isNotEmpty() && isTooSmall(finderRect, polygonRect)
        if (isTooSmall) {
            return DetectionResult.OK_BUT_TOO_SMALL
        }

        return rawDetectionResult
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    /**
     * Swaps each ratio for landscape orientations so it matches the unrotated frame; an empty list
     * leaves the detector's previous setting in place.
     */
    private fun applyRequiredAspectRatios(frameOrientation: Int) {
        if (requiredAspectRatios.isNotEmpty()) {
            val rotatedRatios = requiredAspectRatios.map {
                val isPortrait = frameOrientation % 180 == 0
                if (isPortrait) {
                    PageAspectRatio(it.width, it.height)
                } else {
                    PageAspectRatio(it.height, it.width)
                }
            }
            contourDetector.setRequiredAspectRatios(rotatedRatios)
        }
    }

    /**
     * Rotates the normalized rect about its center (0.5, 0.5); at 90 degrees (0, 0, 1, 0.5) maps
     * to the bounding box (0.5, 0, 1, 1). A null rect leaves the detector unchanged, and the copy
     * keeps the caller's rect from being mutated.
     */
    private fun applyRectOfInterest(frameOrientation: Int, visibleRect: RectF?) {
        if (visibleRect != null) {
            val rect = RectF(visibleRect)
            val m = Matrix()
            m.setRotate(frameOrientation.toFloat(), 0.5F, 0.5F)
            m.mapRect(rect)
            contourDetector.setRectOfInterest(rect)
        }
    }

    /**
     * True when any polygon edge lies more than horizontalMargin pixels inside the finder; e.g.
     * finder left 100, polygon left 180, margin 50 gives 80 > 50.
     */
    private fun isTooSmall(finderRect: Rect, polygonRect: Rect) =
        polygonRect.left - finderRect.left > horizontalMargin
                || polygonRect.top - finderRect.top > horizontalMargin
                || finderRect.bottom - polygonRect.bottom > horizontalMargin
                || finderRect.right - polygonRect.right > horizontalMargin

    private fun isOffCenter(finderRect: Rect, polygonRect: Rect): Boolean =
    // check polygon's bounds relative to the finder,
    // to see whether the document is fully positioned within the finder
        finderRect.left - polygonRect.left > verticalMargin
                || finderRect.top - polygonRect.top > verticalMargin
                || polygonRect.bottom - finderRect.bottom > verticalMargin
                || polygonRect.right - finderRect.right > verticalMargin

    /**
     * Accepts 0 to 100 inclusive; anything else throws before the detector is touched.
     */
    fun setAcceptedAngleScore(acceptedAngleScore: Double) {
        if (acceptedAngleScore < 0 || acceptedAngleScore > 100) {
            throw IllegalArgumentException("Invalid acceptedAngleScore value.")
        }
        contourDetector.setAcceptedAngleScore(acceptedAngleScore)
    }

    /**
     * Same 0 to 100 range as the angle score.
     */
    fun setAcceptedSizeScore(acceptedSizeScore: Double) {
        if (acceptedSizeScore < 0 || acceptedSizeScore > 100) {
            throw IllegalArgumentException("Invalid acceptedSizeScore value.")
        }
        contourDetector.setAcceptedSizeScore(acceptedSizeScore)
    }

    fun addHandler(detectionHandler: DetectionHandler) {
        synchronized(handlers) {
            handlers.add(detectionHandler)
        }
    }

    fun removeHandler(detectionHandler: DetectionHandler) {
        synchronized(handlers) {
            handlers.remove(detectionHandler)
        }
    }

    /**
     * Non-short-circuit or, so every handler receives the result even after one has accepted it;
     * the lock is held during the calls, so add and removeHandler from other threads wait.
     */
    fun notifyHandlers(detectionResult: Result<DetectedFrame, k_2>): Boolean {
        synchronized(handlers) {
            var accepted = false
            for (handler in handlers) {
                accepted = accepted or handler.handle(detectionResult)
            }
            return accepted
        }
    }
}

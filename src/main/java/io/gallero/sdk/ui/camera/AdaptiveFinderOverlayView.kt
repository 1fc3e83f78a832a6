/*
 * Resizes the camera finder to the shape of a detected page by animating the view's padding. Each
 * successful frame result reaching contourDetectorFrameHandler goes to handleDetectionResult. That
 * method works out the on-screen preview rectangle, picks the required aspect ratio nearest the
 * page polygon's ratio, derives the padding that fits that ratio inside the preview, and posts
 * animatePadding. One AnimatorSet is kept in currentAnimator, and new detections are dropped while
 * it runs, so the padding changes at most once per 200 ms animation.
 */
package io.gallero.sdk.ui.camera

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import app.camera.PreviewMode
import app.camera.Result
import app.detection.ContourDetectorFrameHandler
import app.util2.PolygonUtils
import io.gallero.sdk.LicenseError
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import kotlin.math.abs

open class AdaptiveFinderOverlayView(context: Context, attr: AttributeSet?) :
    FinderOverlayView(context, attr) {
    /**
     * Single padding animation: handleDetectionResult checks its isRunning, and animatePadding
     * replaces it.
     */
    private var currentAnimator = AnimatorSet()

    /**
     * Detection callback for the contour detector; results carrying a LicenseError are ignored,
     * and false is returned for every result.
     */
    val contourDetectorFrameHandler =
        object : ContourDetectorFrameHandler.DetectionHandler {
            override fun handle(
                result: Result<ContourDetectorFrameHandler.DetectedFrame, LicenseError>
            ): Boolean {
                if (result is Result.Success) {
                    val detectedFrame = result.value
                    // A null required-ratio list is passed as empty, which keeps the ratios
                    // already stored on the view.
                    handleDetectionResult(
                        detectedFrame.requiredPageAspectRatios?.toFinderAspectRatios() ?: emptyList(),
                        detectedFrame.detectionResult,
                        detectedFrame.frameWidth,
                        detectedFrame.frameHeight,
                        detectedFrame.frameOrientation,
                        detectedFrame.polygon
                    )
                }
                return false
            }
        }

    private fun animatePadding(newPaddingLeftRight: Int, newPaddingTopBottom: Int) {
        val oldPaddingRight = paddingRight
        val oldPaddingLeft = paddingLeft
        val oldPaddingTop = paddingTop
        val oldPaddingBottom = paddingBottom

        // No animation is started when the padding already matches, so repeated identical
        // detections cost nothing.
        if (
            oldPaddingRight == newPaddingLeftRight &&
            oldPaddingLeft == newPaddingLeftRight &&
            oldPaddingTop == newPaddingTopBottom &&
            oldPaddingBottom == newPaddingTopBottom
        ) {
            return
        }

        val paddingRightAnimator = ValueAnimator.ofInt(oldPaddingRight, newPaddingLeftRight).apply {
            // Each listener rebuilds setPadding from the live values of the other three sides, so
            // the four animators playing together don't overwrite each other's progress.
            addUpdateListener { animator ->
                setPadding(paddingLeft, paddingTop, animator.animatedValue as Int, paddingBottom)
            }
        }

        val paddingLeftAnimator = ValueAnimator.ofInt(oldPaddingLeft, newPaddingLeftRight).apply {
            addUpdateListener { animator ->
                setPadding(animator.animatedValue as Int, paddingTop, paddingRight, paddingBottom)
            }
        }

        val paddingTopAnimator = ValueAnimator.ofInt(oldPaddingTop, newPaddingTopBottom).apply {
            addUpdateListener { animator ->
                setPadding(paddingLeft, animator.animatedValue as Int, paddingRight, paddingBottom)
            }
        }

        val paddingBottomAnimator = ValueAnimator.ofInt(oldPaddingBottom, newPaddingTopBottom).apply {
            addUpdateListener { animator ->
                setPadding(paddingLeft, paddingTop, paddingRight, animator.animatedValue as Int)
                // Only the bottom animator moves the description and invalidates, giving one
                // reposition and redraw per frame for the whole set.
                adjustDescriptionPosition(animator.animatedValue as Int)
                invalidate()
            }
        }

        // end() snaps any previous set to its final padding before it is cancelled and replaced.
        currentAnimator.end()
        currentAnimator.cancel()

        currentAnimator = AnimatorSet().also {
            it.playTogether(
                paddingRightAnimator, paddingLeftAnimator,
                paddingTopAnimator, paddingBottomAnimator
            )
            it.duration = 200
            it.start()
        }
    }

    fun handleDetectionResult(
        requiredAspectRatios: List<FinderAspectRatio>,
        detectionResult: DetectionResult,
        frameWidth: Int,
        frameHeight: Int,
        frameOrientation: Int,
        polygon: List<PointF>
    ) {
        if (fixedFinderWidthInPx > 0 && fixedFinderHeightInPx > 0) {
            // a stub that prevents overlay finder change behaviour if a fixed size is being set
            return
        }

        // An empty list leaves the stored ratios unchanged rather than clearing them.
        if (requiredAspectRatios.isNotEmpty()) {
            setRequiredAspectRatiosInternal(requiredAspectRatios)
        }

        val currentRequiredAspectRatios = this.requiredAspectRatios
        // Returns early when there is nothing to match against, an animation is still running, no
        // polygon was found, or the status is not one of the OK variants.
        if (currentRequiredAspectRatios.isNullOrEmpty() || currentAnimator.isRunning ||
            polygon.isEmpty() || !(detectionResult == DetectionResult.OK ||
                detectionResult == DetectionResult.OK_BUT_BAD_ANGLES ||
                detectionResult == DetectionResult.OK_BUT_BAD_ASPECT_RATIO ||
                detectionResult == DetectionResult.OK_BUT_TOO_SMALL ||
                detectionResult == DetectionResult.OK_OFF_CENTER)
        ) {
            return
        }

        var cameraFHPreviewWidth: Int
        var cameraFHPreviewHeight: Int

        // In FIT_IN mode the preview is letterboxed, so its displayed size is computed; otherwise
        // it is taken to fill the view. Example: a 1920x1080 frame at orientation 90 becomes
        // 1080x1920 (ratio 0.5625); a 1080x2000 view has ratio 0.54, which is narrower, so the
        // preview is 1080 wide and 1080 / 0.5625 = 1920 high.
        if (initialPreviewMode == PreviewMode.FIT_IN) {
            cameraFHPreviewWidth = if (frameOrientation % 180 == 0) {
                frameWidth
            } else {
                frameHeight
            }

            cameraFHPreviewHeight = if (frameOrientation % 180 == 0) {
                frameHeight
            } else {
                frameWidth
            }

            val previewAspectRatio = cameraFHPreviewWidth.toDouble() / cameraFHPreviewHeight
            val selfAspectRatio = measuredWidth.toDouble() / measuredHeight

            if (selfAspectRatio < previewAspectRatio) {
                cameraFHPreviewWidth = measuredWidth
                cameraFHPreviewHeight = (measuredWidth / previewAspectRatio).toInt()
            } else {
                cameraFHPreviewWidth = (measuredHeight * previewAspectRatio).toInt()
                cameraFHPreviewHeight = measuredHeight
            }
        } else {
            cameraFHPreviewWidth = measuredWidth
            cameraFHPreviewHeight = measuredHeight
        }

        // Space left for the finder once minFinderPadding is removed from each side of the
        // preview.
        val availableSpaceWidth = cameraFHPreviewWidth - (minFinderPadding * 2)
        val availableSpaceHeight = cameraFHPreviewHeight - (minFinderPadding * 2)
        val availableSpaceAspectRatio = availableSpaceWidth.toDouble() / availableSpaceHeight
        val pageAspectRatio =
            PolygonUtils.getAspectRatio(polygon, frameWidth, frameHeight, frameOrientation).toDouble()

        // Chooses the required ratio whose width/height is closest to the page polygon's ratio.
        val finderRatio = currentRequiredAspectRatios.minByOrNull { finderAspectRatio ->
            abs((pageAspectRatio - (finderAspectRatio.width / finderAspectRatio.height)))
        }

        val finderAspectRatio = finderRatio?.run {
            width / height
        } ?: availableSpaceAspectRatio

        val newPaddingTopBottom: Int
        val newPaddingLeftRight: Int
        // A finder narrower than the available space is height-limited, so top/bottom get
        // minFinderPadding and left/right take the slack; otherwise it is width-limited. Half the
        // letterbox gap is added so the padding counts from the view's edges. Example: 1080x1920
        // preview in a 1080x2000 view, minFinderPadding 40, ratio 4:5 (0.8). Available space is
        // 1000x1840 (0.543), so the finder is wider. Left/right is 40 and top/bottom is (1920 -
        // 1000 / 0.8) / 2 + 40 = 335 + 40 = 375.
        if (finderAspectRatio < availableSpaceAspectRatio) {
            newPaddingTopBottom = minFinderPadding + ((measuredHeight - cameraFHPreviewHeight) / 2)
            newPaddingLeftRight =
                ((cameraFHPreviewWidth - availableSpaceHeight * finderAspectRatio) / 2).toInt() +
                ((measuredWidth - cameraFHPreviewWidth) / 2)
        } else {
            newPaddingTopBottom =
                (
                    (
                        cameraFHPreviewHeight -
                            availableSpaceWidth / finderAspectRatio
                        ) / 2
                    ).toInt() + ((measuredHeight - cameraFHPreviewHeight) / 2)
            newPaddingLeftRight = minFinderPadding + ((measuredWidth - cameraFHPreviewWidth) / 2)
        }

        // The padding change goes through post(), so the animation starts from the view's message
        // queue rather than inside this call.
        val applyRunnable = object : Runnable {
            override fun run() {
                animatePadding(newPaddingLeftRight, newPaddingTopBottom)
            }
        }

        post(applyRunnable)
    }
}

/**
 * Copies each page ratio's width and height into a FinderAspectRatio, keeping the order.
 */
fun List<PageAspectRatio>.toFinderAspectRatios(): List<FinderAspectRatio> =
    map { FinderAspectRatio(it.width, it.height) }

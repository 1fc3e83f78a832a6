package io.gallero.sdk.ui.camera

import android.graphics.PointF
import android.util.Rational
import android.util.Size
import android.view.Display
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.MeteringPointFactory
import androidx.camera.view.PreviewView

/**
 * Turns touch points of a preview view (width x height) into metering points of the camera
 * buffer, which is shown turned to the display and scaled by the view's scale type.
 */
internal class PreviewViewMeteringPointFactory(
    display: Display,
    cameraInfo: CameraInfo,
    previewSize: Size?,
    private val scaleType: PreviewView.ScaleType,
    private val width: Int,
    private val height: Int
) : MeteringPointFactory(previewSize?.let { Rational(it.width, it.height) }) {

    private val rotationDegrees = cameraInfo.getSensorRotationDegrees(display.rotation)
    private val mirrored = cameraInfo.lensFacing == CameraSelector.LENS_FACING_FRONT
    private val bufferSize = previewSize ?: Size(width, height)

    override fun convertPoint(x: Float, y: Float): PointF {
        val turned = rotationDegrees % 180 != 0
        val shownWidth = (if (turned) bufferSize.height else bufferSize.width).toFloat()
        val shownHeight = (if (turned) bufferSize.width else bufferSize.height).toFloat()
        if (width == 0 || height == 0 || shownWidth == 0f || shownHeight == 0f) {
            return PointF(0.5f, 0.5f)
        }
        val fill = scaleType == PreviewView.ScaleType.FILL_CENTER ||
            scaleType == PreviewView.ScaleType.FILL_START || scaleType == PreviewView.ScaleType.FILL_END
        val scale = if (fill) maxOf(width / shownWidth, height / shownHeight) else minOf(width / shownWidth, height / shownHeight)
        // Relative position in the buffer as shown (centered in the view).
        var u = ((x - (width - shownWidth * scale) / 2) / (shownWidth * scale)).coerceIn(0f, 1f)
        val v = ((y - (height - shownHeight * scale) / 2) / (shownHeight * scale)).coerceIn(0f, 1f)
        if (mirrored) {
            u = 1f - u
        }
        // Back to the buffer's own orientation.
        return when (rotationDegrees) {
            90 -> PointF(v, 1f - u)
            180 -> PointF(1f - u, 1f - v)
            270 -> PointF(1f - v, u)
            else -> PointF(u, v)
        }
    }
}

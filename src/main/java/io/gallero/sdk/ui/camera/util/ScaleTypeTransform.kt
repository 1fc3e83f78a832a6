package io.gallero.sdk.ui.camera.util

import android.content.Context
import android.content.res.Configuration
import android.util.Size
import android.view.Surface
import android.view.View
import kotlin.math.max
import kotlin.math.min

/**
 * Scales that show a camera buffer in a view of a container, fitted into it or filling it.
 */
internal object ScaleTypeTransform {

  /**
   * Whether the device's natural orientation is portrait, told from the current configuration and
   * the given display rotation (Surface.ROTATION_*).
   */
  @JvmStatic
  fun isNaturalPortrait(context: Context, rotation: Int): Boolean {
    val portraitNow = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    val turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270
    return portraitNow != turned
  }

  /** The x and y scales that make the view as large as the buffer shown whole inside the container. */
  @JvmStatic
  fun getFitScaleWithBufferAspectRatio(container: View, view: View, bufferSize: Size): Pair<Float, Float> =
    scale(container, view, bufferSize, fill = false)

  /** The x and y scales that make the view as large as the buffer covering the whole container. */
  @JvmStatic
  fun getFillScaleWithBufferAspectRatio(container: View, view: View, bufferSize: Size): Pair<Float, Float> =
    scale(container, view, bufferSize, fill = true)

  private fun scale(container: View, view: View, bufferSize: Size, fill: Boolean): Pair<Float, Float> {
    if (container.width == 0 || container.height == 0 || view.width == 0 || view.height == 0 ||
      bufferSize.width == 0 || bufferSize.height == 0
    ) {
      return Pair(1f, 1f)
    }
    // Camera buffers are in the sensor's landscape orientation; a natural portrait device in its
    // natural orientation shows them turned.
    val rotation = view.display?.rotation ?: Surface.ROTATION_0
    val turned = isNaturalPortrait(view.context, rotation) == (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
    val bufferWidth = (if (turned) bufferSize.height else bufferSize.width).toFloat()
    val bufferHeight = (if (turned) bufferSize.width else bufferSize.height).toFloat()
    val scaleX = container.width / bufferWidth
    val scaleY = container.height / bufferHeight
    val scale = if (fill) max(scaleX, scaleY) else min(scaleX, scaleY)
    return Pair(bufferWidth * scale / view.width, bufferHeight * scale / view.height)
  }
}

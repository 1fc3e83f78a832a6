package io.gallero.sdk.ui.camera

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import app.camera.PreviewMode
import java.util.LinkedHashSet

/**
 * The [FinderOverlayView] configured for zooming. Sibling views implementing [UiZoomDelegate] and
 * delegates added via [addCameraZoomDelegate] receive zoom level notifications.
 *
 * [zoomLevel] has to be the only way to change zoom level of this view.
 */
class ZoomFinderOverlayView : FinderOverlayView {

  /**
   * The current zoom level, limited to the maximum zoom level computed in [setInitialFinderViewSize].
   *
   * Do not call scaleX or scaleY on this view directly.
   */
  var zoomLevel: Float
    get() = currentZoomLevel
    set(value) {
      // Keeps the unclamped request so setInitialFinderViewSize can reapply it once the maximum is
      // known.
      requestedZoomLevel = value
      val level = value.coerceIn(1f, maxZoomLevel)

      scaleX = level
      scaleY = level
      // Delegates always receive the clamped level, never the raw request.
      uiZoomDelegates.forEach { it.setUiZoomLevel(level) }
      currentZoomLevel = level
    }

  /**
   * A set prevents registering a delegate twice; notifications follow insertion order.
   */
  private val uiZoomDelegates = LinkedHashSet<UiZoomDelegate>()
  private var maxZoomLevel = 1f
  private var requestedZoomLevel = 1f
  private var currentZoomLevel = 1f

  constructor(context: Context, attr: AttributeSet?) : super(context, attr)

  fun addCameraZoomDelegate(delegate: UiZoomDelegate) {
    uiZoomDelegates.add(delegate)
    // A new delegate is synced with the current level right away.
    delegate.setUiZoomLevel(currentZoomLevel)
  }

  fun removeCameraZoomDelegate(delegate: UiZoomDelegate) {
    uiZoomDelegates.remove(delegate)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    // Register sibling views that implement UiZoomDelegate.
    val parent = parent as ViewGroup
    for (i in 0 until parent.childCount) {
      val child = parent.getChildAt(i)
      if (child is UiZoomDelegate) {
        addCameraZoomDelegate(child)
      }
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Drops delegates added through addCameraZoomDelegate too; reattaching re-registers only
    // siblings.
    uiZoomDelegates.clear()
  }

  override fun setInitialFinderViewSize() {
    var previewWidth = measuredWidth
    var previewHeight = measuredHeight

    // FIT_IN letterboxes the preview, so one side shrinks to the camera ratio. Example: view
    // 1080x1920 and camera 480x640 (0.75) give previewHeight 1080 / 0.75 = 1440.
    if (initialPreviewMode == PreviewMode.FIT_IN) {
      val camPreviewAspectRatio: Double =
        if (initialPreviewWidth != 0 && initialPreviewHeight != 0) {
          initialPreviewWidth / initialPreviewHeight.toDouble()
        } else {
          measuredWidth / measuredHeight.toDouble()
        }

      val screenAspectRatio = measuredWidth / measuredHeight.toDouble()
      if (screenAspectRatio < camPreviewAspectRatio) {
        previewHeight = (previewWidth / camPreviewAspectRatio).toInt()
      } else {
        previewWidth = (previewHeight * camPreviewAspectRatio).toInt()
      }
    }
    val finderWidth = previewWidth - minFinderPadding * 2
    val finderHeight = previewHeight - minFinderPadding * 2
    val finderRatioWidth: Double =
      requiredAspectRatiosInternal?.firstOrNull()?.let { (it.width / it.height).toDouble() }
        ?: DEFAULT_ASPECT_RATIO

    // A negative fixed height means none was set, so 100dp is used.
    var finderViewHeight = fixedFinderHeightInPx
    if (finderViewHeight < 0) {
      finderViewHeight =
        TypedValue
          .applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HEIGHT, resources.displayMetrics)
          .toInt()
    }

    val scaledWidth = finderViewHeight * finderRatioWidth
    val viewWidth = scaledWidth.coerceAtMost(finderWidth.toDouble())
    // The limit makes the zoomed finder fit the width and height, capped at MAX_ZOOM. Example:
    // finderWidth 1000, height 300, ratio 2: scaledWidth 600 gives zoom 1000 / 600 ≈ 1.67. A
    // finderHeight of 1800 gives 6, so the maximum becomes 1.67.
    val zoomLevel = (finderWidth.toFloat() / viewWidth.toFloat()).coerceIn(1f, MAX_ZOOM)
    maxZoomLevel = (finderHeight / finderViewHeight).toFloat().coerceIn(1f, zoomLevel)

    // Reapplies a request made before layout. The setter clamps it.
    this.zoomLevel = requestedZoomLevel

    // Add the padding around the region of interest to fit the screen rectangle.
    finderViewHeight = (viewWidth / scaledWidth * finderViewHeight).toInt()

    // Equal padding on opposite sides centres the finder in the view.
    val verticalPadding = (measuredHeight - finderViewHeight) / 2
    val horizontalPadding = (measuredWidth - viewWidth.toInt()) / 2
    setPadding(
      horizontalPadding,
      verticalPadding,
      horizontalPadding,
      verticalPadding,
    )
    adjustDescriptionPosition(verticalPadding)
    invalidate()
  }

  private companion object {
    const val DEFAULT_ASPECT_RATIO = 6.0
    const val DEFAULT_HEIGHT = 100f
    const val MAX_ZOOM = 10f
  }
}

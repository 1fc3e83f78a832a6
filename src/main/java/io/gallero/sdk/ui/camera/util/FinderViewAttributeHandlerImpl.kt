package io.gallero.sdk.ui.camera.util

import android.content.Context
import android.util.AttributeSet
import b7.OcrSettings
import b7.PdfPagesInput

internal class FinderViewAttributeHandlerImpl(
  context: Context,
  attrs: AttributeSet?,
) : FinderViewAttributeHandler {
  // -1 means no finder view id was read from the attributes.
  private var styledFinderViewId: Int = -1

  /**
   * Falls back to the default when no id came from the attributes.
   */
  override val finderViewId: Int
    get() = if (styledFinderViewId == -1) PdfPagesInput.defaultFinderViewId else styledFinderViewId

  init {
    if (attrs != null) {
      context
        .obtainStyledAttributes(attrs, OcrSettings.finderViewStyleable, 0, 0)
        .apply {
          try {
            styledFinderViewId = getResourceId(OcrSettings.finderViewIdIndex, PdfPagesInput.defaultFinderViewId)
          } finally {
            // Recycled in finally so the TypedArray is returned even if reading throws.
            recycle()
          }
        }
    }
  }
}

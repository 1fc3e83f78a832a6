/*
 * Resolves the view id used for the finder overlay by reading the FinderView styled attribute once
 * at construction. It falls back to R.id.finder_overlay when no attributes are given or the
 * attribute is absent.
 */
package io.gallero.sdk.ui.camera.util

import android.content.Context
import android.util.AttributeSet
import io.gallero.sdk.R

internal class FinderViewAttributeHandlerImpl(
  context: Context,
  attrs: AttributeSet?,
) : FinderViewAttributeHandler {
  // -1 means no finder view id was read from the attributes.
  private var styledFinderViewId: Int = -1

  override val finderViewId: Int
    get() = if (styledFinderViewId == -1) R.id.finder_overlay else styledFinderViewId

  init {
    if (attrs != null) {
      context
        .obtainStyledAttributes(attrs, R.styleable.FinderView, 0, 0)
        .apply {
          try {
            styledFinderViewId = getResourceId(R.styleable.FinderView_finder_view_id, R.id.finder_overlay)
          } finally {
            // Recycling in finally releases the TypedArray even if reading the id throws.
            recycle()
          }
        }
    }
  }
}

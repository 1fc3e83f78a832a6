package io.gallero.sdk.ui.camera.util

/**
 * Gives the id of the view that a camera view takes as its finder.
 */
interface FinderViewAttributeHandler {
  val finderViewId: Int
}

/*
 * Predicate that matches only CameraPresenter.CloseSnapping events; any other event yields false.
 */
package io.gallero.sdk.ui.view.camera

internal object CloseSnappingEventMatcher : (Any) -> Boolean {

  override fun invoke(event: Any): Boolean = isCloseSnappingEvent(event)

  private fun isCloseSnappingEvent(event: Any): Boolean = event is CameraPresenter.CloseSnapping
}

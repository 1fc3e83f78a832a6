/*
 * Handler that ignores its data argument and tells the scanner activity to cancel snapping.
 */
package io.gallero.sdk.ui.view.camera

internal object CancelSnappingHandler : (DocumentScannerActivity, Any) -> Unit {

  override fun invoke(activity: DocumentScannerActivity, data: Any) = activity.cancelSnapping(data)

  private fun DocumentScannerActivity.cancelSnapping(data: Any?) {
    onCancelSnapping()
  }
}

/*
 * Handler that casts its data to CameraPresenter.CloseSnapping and passes it to the activity; data
 * of any other type throws ClassCastException.
 */
package io.gallero.sdk.ui.view.camera

internal object CloseSnappingHandler : (DocumentScannerActivity, Any) -> Unit {

  override fun invoke(activity: DocumentScannerActivity, data: Any) = activity.closeSnapping(data)

  private fun DocumentScannerActivity.closeSnapping(data: Any?) {
    closeSnapping(data as CameraPresenter.CloseSnapping)
  }
}

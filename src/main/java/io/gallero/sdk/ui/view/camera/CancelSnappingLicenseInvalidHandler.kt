/*
 * Handler that ignores its data argument and calls the scanner activity's
 * onCancelSnappingLicenseInvalid callback.
 */
package io.gallero.sdk.ui.view.camera

internal object CancelSnappingLicenseInvalidHandler : (DocumentScannerActivity, Any) -> Unit {

  override fun invoke(activity: DocumentScannerActivity, data: Any) = activity.cancelSnappingLicenseInvalid(data)

  private fun DocumentScannerActivity.cancelSnappingLicenseInvalid(data: Any?) {
    onCancelSnappingLicenseInvalid()
  }
}

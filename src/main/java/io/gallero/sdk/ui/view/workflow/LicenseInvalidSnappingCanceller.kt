package io.gallero.sdk.ui.view.workflow

/**
 * Ignores data; cancels through the license-invalid path, not the plain cancel.
 */
internal object LicenseInvalidSnappingCanceller : (WorkflowScannerActivity, Any) -> Unit {
    override fun invoke(activity: WorkflowScannerActivity, data: Any) {
        activity.onCancelSnappingLicenseInvalid()
    }
}

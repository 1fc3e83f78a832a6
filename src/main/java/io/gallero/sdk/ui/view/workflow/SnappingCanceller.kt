package io.gallero.sdk.ui.view.workflow

/**
 * Event action: the data argument is ignored; it only cancels snapping.
 */
internal object SnappingCanceller : (WorkflowScannerActivity, Any) -> Unit {
    override fun invoke(activity: WorkflowScannerActivity, data: Any) {
        activity.onCancelSnapping()
    }
}

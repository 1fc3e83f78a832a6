/*
 * Finishes the workflow on the activity; data must be a FinishWorkflow, or the cast throws.
 */
package io.gallero.sdk.ui.view.workflow

internal object WorkflowFinisher : (WorkflowScannerActivity, Any) -> Unit {
    override fun invoke(activity: WorkflowScannerActivity, data: Any) {
        activity.finishWorkflow(data as WorkflowCameraPresenter.FinishWorkflow)
    }
}

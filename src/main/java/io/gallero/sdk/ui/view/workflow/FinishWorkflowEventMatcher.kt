/*
 * A predicate that is true only for WorkflowCameraPresenter.FinishWorkflow events.
 */
package io.gallero.sdk.ui.view.workflow

internal object FinishWorkflowEventMatcher : (Any) -> Boolean {
    override fun invoke(event: Any): Boolean = event is WorkflowCameraPresenter.FinishWorkflow
}

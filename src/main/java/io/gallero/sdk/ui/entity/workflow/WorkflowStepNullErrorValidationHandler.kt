package io.gallero.sdk.ui.entity.workflow

// Default validation that accepts every result
internal object WorkflowStepNullErrorValidationHandler :
    WorkflowStep.WorkflowStepValidationHandler<WorkflowStepResult> {

    /**
     * This is the base fallback for any result type, and it never reports an error.
     */
    override fun invoke(it: WorkflowStepResult): WorkflowStepError? = null
}

package io.gallero.sdk.ui.entity.workflow

// Default validation that accepts every result
internal object PayFormNullErrorValidationHandler : WorkflowStep.WorkflowStepValidationHandler<PayFormWorkflowStepResult> {

    /**
     * Returning null reports no error, so every PayForm result is accepted.
     */
    override fun invoke(it: PayFormWorkflowStepResult): WorkflowStepError? = null
}

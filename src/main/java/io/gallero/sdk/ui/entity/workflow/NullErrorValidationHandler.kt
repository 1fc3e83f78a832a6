package io.gallero.sdk.ui.entity.workflow

// Default validation that accepts every result
internal object NullErrorValidationHandler : WorkflowStep.WorkflowStepValidationHandler<MachineReadableZoneWorkflowStepResult> {

    /**
     * Returning null reports no error, so every zone result passes validation.
     */
    override fun invoke(it: MachineReadableZoneWorkflowStepResult): WorkflowStepError? = null
}

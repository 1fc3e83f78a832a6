package io.gallero.sdk.ui.entity.workflow

import android.os.Parcelable
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import kotlinx.android.parcel.Parcelize

/**
 * Workflow step to find and analyse Machine readable zone on documents
 */
@Parcelize
data class ScanMachineReadableZoneWorkflowStep(
    override val title: String = "",
    override val message: String = "",
    override val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
    override val wantsCapturedPage: Boolean = false,
    override var workflowStepValidation: WorkflowStep.WorkflowStepValidationHandler<MachineReadableZoneWorkflowStepResult> = NullErrorValidationHandler
) : WorkflowStep(
    title,
    message,
    requiredAspectRatios,
    wantsCapturedPage,
    requiredAspectRatios.isEmpty() && !wantsCapturedPage,
    workflowStepValidation
), Parcelable

package io.gallero.sdk.ui.entity.workflow

import android.os.Parcelable
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import kotlinx.android.parcel.Parcelize

/**
 * Workflow step to scan PayForm documents.
 */
@Parcelize
data class ScanPayFormWorkflowStep(
    override val title: String = "",
    override val message: String = "",
    override val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
    override val wantsCapturedPage: Boolean = false,
    override val workflowStepValidation: WorkflowStep.WorkflowStepValidationHandler<PayFormWorkflowStepResult> = PayFormNullErrorValidationHandler
) : WorkflowStep(
    title,
    message,
    requiredAspectRatios,
    wantsCapturedPage,
    false,
    workflowStepValidation
), Parcelable

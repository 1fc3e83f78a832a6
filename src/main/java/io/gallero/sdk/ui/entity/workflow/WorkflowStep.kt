package io.gallero.sdk.ui.entity.workflow

import android.os.Parcelable
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import java.io.Serializable

/**
 * An entity to describe a single step in a flow of scanning and validation operations.
 */
abstract class WorkflowStep(
    open val title: String,
    open val message: String,
    open val requiredAspectRatios: List<PageAspectRatio>,
    open val wantsCapturedPage: Boolean,
    open val wantsVideoFramePage: Boolean,
    open val workflowStepValidation: WorkflowStepValidationHandler<out WorkflowStepResult> = WorkflowStepNullErrorValidationHandler
) : Parcelable {

    /**
     * Serializable lets handlers be written inside the Parcelable step, so any implementation and
     * everything it captures must also be serializable.
     */
    interface WorkflowStepValidationHandler<T: WorkflowStepResult>: Serializable {
        // Returns null on success, otherwise returns an error
        operator fun invoke(it: T): WorkflowStepError?
    }
}

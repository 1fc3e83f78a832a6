package io.gallero.sdk.ui.entity.workflow

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Workflow entity. Contains a sequence of workflow steps
 */
@Parcelize
data class Workflow(
    val steps: List<WorkflowStep> = emptyList(),
    val name: String = ""
): Parcelable

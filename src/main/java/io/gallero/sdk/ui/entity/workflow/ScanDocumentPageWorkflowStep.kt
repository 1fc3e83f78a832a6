package io.gallero.sdk.ui.entity.workflow

import android.os.Parcelable
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import kotlinx.parcelize.Parcelize

/**
 * Workflow step to snap a document page. The page is captured once contour detection is OK.
 */
@Parcelize
data class ScanDocumentPageWorkflowStep(
    override val title: String = "",
    override val message: String = "",
    override val requiredAspectRatios: List<PageAspectRatio> = emptyList()
) : WorkflowStep(
    title,
    message,
    requiredAspectRatios,
    true,
    false
), Parcelable

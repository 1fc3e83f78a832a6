package io.gallero.sdk.ui.entity.workflow

import android.os.Parcelable
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import kotlinx.parcelize.Parcelize

/**
 * Workflow step to recognize a disability certificate, from video frames or, with
 * wantsCapturedPage, from a snapped page.
 */
@Parcelize
data class ScanDisabilityCertificateWorkflowStep(
    override val title: String = "",
    override val message: String = "",
    override val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
    override val wantsCapturedPage: Boolean = false
) : WorkflowStep(
    title,
    message,
    requiredAspectRatios,
    wantsCapturedPage,
    requiredAspectRatios.isEmpty() && !wantsCapturedPage
), Parcelable

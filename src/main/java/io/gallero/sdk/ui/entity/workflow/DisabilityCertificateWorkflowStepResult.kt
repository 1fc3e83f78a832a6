/*
 * Carries the outcome of a workflow step that recognises disability certificates: the executed
 * step, the optional captured and video-frame pages, and an optional recognizer result.
 * writeToParcel writes the four values in a fixed order and CREATOR reads them back in that same
 * order, as a Parcel keeps no field names.
 */
package io.gallero.sdk.ui.entity.workflow

import android.os.Parcel
import android.os.Parcelable
import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo
import app.page.Page

/**
 * Only step is passed to BasicWorkflowStepResult; the pages live in this class's own overriding
 * properties, and as a data class its equals, hashCode and copy cover all four constructor values.
 */
data class DisabilityCertificateWorkflowStepResult constructor(
        override val step: WorkflowStep,
        override var capturedPage: Page? = null,
        override var videoFramePage: Page? = null,
        val disabilityCertificateResult: DisabilityCertificateRecognizerResultInfo? = null
) : BasicWorkflowStepResult(step) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(step, flags)
        parcel.writeParcelable(capturedPage, flags)
        parcel.writeParcelable(videoFramePage, flags)
        parcel.writeParcelable(disabilityCertificateResult, flags)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<DisabilityCertificateWorkflowStepResult> {
            override fun createFromParcel(parcel: Parcel): DisabilityCertificateWorkflowStepResult {
                val step: WorkflowStep = parcel.readParcelable(DisabilityCertificateWorkflowStepResult::class.java.classLoader)!!
                val capturedPage: Page? = parcel.readParcelable(DisabilityCertificateWorkflowStepResult::class.java.classLoader)
                val videoFramePage: Page? = parcel.readParcelable(DisabilityCertificateWorkflowStepResult::class.java.classLoader)
                val disabilityCertificateRecognizerResultInfo: DisabilityCertificateRecognizerResultInfo? = parcel.readParcelable(DisabilityCertificateWorkflowStepResult::class.java.classLoader)
                return DisabilityCertificateWorkflowStepResult(step, capturedPage, videoFramePage, disabilityCertificateRecognizerResultInfo)
            }

            override fun newArray(size: Int): Array<DisabilityCertificateWorkflowStepResult?> = arrayOfNulls(size)
        }
    }
}

/*
 * Holds the outcome of a workflow step that recognized a machine readable zone: the step, optional
 * captured and video frame pages, and an optional recognition result. It also moves these values
 * into and out of a Parcel. writeToParcel and CREATOR must handle the four fields in the same
 * order, because a Parcel is read strictly in sequence.
 */
package io.gallero.sdk.ui.entity.workflow

import android.os.Parcel
import android.os.Parcelable

import app.page.Page

import io.gallero.mrzscanner.model.MRZRecognitionResult

data class MachineReadableZoneWorkflowStepResult(
    override val step: WorkflowStep,
    override var capturedPage: Page? = null,
    override var videoFramePage: Page? = null,
    val mrzResult: MRZRecognitionResult? = null
) : BasicWorkflowStepResult(step = step) {

    /**
     * Step is written first so createFromParcel can read it back as the one required value. Null
     * pages or a null result are written as null markers and read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeParcelable(step, flags)
            writeParcelable(capturedPage, flags)
            writeParcelable(videoFramePage, flags)
            writeParcelable(mrzResult, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MachineReadableZoneWorkflowStepResult> {
            override fun createFromParcel(input: Parcel) = MachineReadableZoneWorkflowStepResult(
                step = input.readParcelable(MachineReadableZoneWorkflowStepResult::class.java.classLoader)!!,
                capturedPage = input.readParcelable(MachineReadableZoneWorkflowStepResult::class.java.classLoader),
                videoFramePage = input.readParcelable(MachineReadableZoneWorkflowStepResult::class.java.classLoader),
                mrzResult = input.readParcelable(MachineReadableZoneWorkflowStepResult::class.java.classLoader))

            override fun newArray(size: Int) = arrayOfNulls<MachineReadableZoneWorkflowStepResult?>(size)
        }
    }
}

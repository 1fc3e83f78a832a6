/*
 * Carries the outcome of a workflow step that scans barcodes: the executed step, the optional
 * captured and video-frame pages, and an optional barcode result, and turns them into a Parcel and
 * back. writeToParcel and CREATOR must handle the four values in the same order, since a Parcel
 * holds no field names.
 */
package io.gallero.sdk.ui.entity.workflow

import android.os.Parcel
import android.os.Parcelable
import app.barcode.scan.BarcodeResult2
import app.page.Page

data class BarCodeWorkflowStepResult constructor(
    override val step: WorkflowStep,
    override var capturedPage: Page? = null,
    override var videoFramePage: Page? = null,
    val barcodeResults: BarcodeResult2? = null
) : BasicWorkflowStepResult(step) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(step, flags)
        parcel.writeParcelable(capturedPage, flags)
        parcel.writeParcelable(videoFramePage, flags)
        parcel.writeParcelable(barcodeResults, flags)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<BarCodeWorkflowStepResult> {
            override fun createFromParcel(parcel: Parcel): BarCodeWorkflowStepResult {
                // The step is never written as null because its type is non-null, so the !! only
                // fails on a parcel that writeToParcel did not produce.
                val step: WorkflowStep = parcel.readParcelable(BarCodeWorkflowStepResult::class.java.classLoader)!!
                val capturedPage: Page? = parcel.readParcelable(BarCodeWorkflowStepResult::class.java.classLoader)
                val videoFramePage: Page? = parcel.readParcelable(BarCodeWorkflowStepResult::class.java.classLoader)
                val barcodeResults: BarcodeResult2? = parcel.readParcelable(BarCodeWorkflowStepResult::class.java.classLoader)
                return BarCodeWorkflowStepResult(step, capturedPage, videoFramePage, barcodeResults)
            }

            override fun newArray(size: Int): Array<BarCodeWorkflowStepResult?> = arrayOfNulls(size)
        }
    }
}

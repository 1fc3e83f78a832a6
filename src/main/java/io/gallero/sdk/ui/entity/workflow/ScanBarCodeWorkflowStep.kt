/*
 * Describes a workflow step that scans barcodes, limited to a list of accepted formats and an
 * optional finder view size, with a validation handler for its results. The finder view size
 * becomes the aspect ratio handed to the WorkflowStep base. The step is flattened into a Parcel
 * field by field, and CREATOR reads the same sequence back.
 */
package io.gallero.sdk.ui.entity.workflow

import android.os.Parcel
import android.os.Parcelable

import app.barcode.scan.BarcodeFormat

import io.gallero.sdk.core.contourdetector.PageAspectRatio

/**
 * Without a finder view size the base receives an empty aspect ratio list. With one of, say, 300
 * by 100, it receives a list holding a single PageAspectRatio of 300 and 100.
 */
data class ScanBarCodeWorkflowStep(
        override val title: String = "",
        override val message: String = "",
        val acceptedCodeTypes: List<BarcodeFormat> = emptyList(),
        val finderViewSize: FinderViewSize? = null,
        override val workflowStepValidation: WorkflowStepValidationHandler<BarCodeWorkflowStepResult> = NoErrorValidation
) : WorkflowStep(
        title,
        message,
        finderViewSize?.let { listOf(PageAspectRatio(finderViewSize.width, finderViewSize.height)) }
                ?: listOf(),
        false,
        false,
        workflowStepValidation
) {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(title)
            writeString(message)
            val size = acceptedCodeTypes.size
            writeInt(size)
            // Formats are stored by constant name after their count. Reading relies on
            // BarcodeFormat still having a constant for each written name, because valueOf throws
            // for an unknown one.
            for(code in acceptedCodeTypes) {
                writeString(code.name)
            }
            // Presence flag, then the finder view size itself
            if (finderViewSize != null) {
                writeInt(1)
                finderViewSize.writeToParcel(parcel, 0)
            } else {
                writeInt(0)
            }
            // The handler goes last, through Java serialization, matching the final
            // readSerializable in createFromParcel.
            writeSerializable(workflowStepValidation)
        }
    }

    // Default handler: it reports no error for any result, so every scanned code passes
    // validation.
    private object NoErrorValidation : WorkflowStepValidationHandler<BarCodeWorkflowStepResult> {
        override fun invoke(result: BarCodeWorkflowStepResult): WorkflowStepError? {
            return null
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ScanBarCodeWorkflowStep> {
            override fun createFromParcel(parcel: Parcel) = ScanBarCodeWorkflowStep(
                title = parcel.readString(),
                message = parcel.readString(),
                acceptedCodeTypes = run {
                    val size = parcel.readInt()
                    val array = mutableListOf<BarcodeFormat>()
                    for (index in 0 until size) {
                        array.add(BarcodeFormat.valueOf(parcel.readString()!!))
                    }
                    array
                },
                finderViewSize = if (parcel.readInt() != 0)
                    FinderViewSize.CREATOR.createFromParcel(parcel)
                else null,
                workflowStepValidation = parcel.readSerializable() as WorkflowStepValidationHandler<BarCodeWorkflowStepResult>
            )

            override fun newArray(size: Int) = arrayOfNulls<ScanBarCodeWorkflowStep?>(size)
        }
    }
}

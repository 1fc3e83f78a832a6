/*
 * Carries a pay form recognition step's result: the step, optional captured and video frame pages,
 * the recognition result and an optional polygon of points. All of it is moved through a Parcel.
 * writeToParcel lays the values out in a fixed sequence that createFromParcel reads back in the
 * same order. The polygon is encoded by hand because it is a list of parcelables rather than a
 * single one.
 */
package io.gallero.sdk.ui.entity.workflow

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable

import app.page.Page

import io.gallero.sdk.core.payformscanner.model.PayFormRecognitionResult

data class PayFormWorkflowStepResult(
    override val step: WorkflowStep,
    override var capturedPage: Page? = null,
    override var videoFramePage: Page? = null,
    val payformResult: PayFormRecognitionResult? = null,
    val polygon: List<PointF>? = null
) : BasicWorkflowStepResult(step = step) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeParcelable(step, flags)
            writeParcelable(capturedPage, flags)
            writeParcelable(videoFramePage, flags)
            writeParcelable(payformResult, flags)
            // Presence flag, then the point count and the points
            if (polygon != null) {
                writeInt(1);
                writeInt(polygon.size);
                polygon.forEach {
                    writeParcelable(it, flags);
                }
            } else {
                writeInt(0);
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayFormWorkflowStepResult> {
            override fun createFromParcel(input: Parcel) =
                PayFormWorkflowStepResult(
                    step = input.readParcelable(PayFormWorkflowStepResult::class.java.classLoader)!!,
                    capturedPage = input.readParcelable(PayFormWorkflowStepResult::class.java.classLoader),
                    videoFramePage = input.readParcelable(PayFormWorkflowStepResult::class.java.classLoader),
                    payformResult = input.readParcelable(PayFormWorkflowStepResult::class.java.classLoader),
                    polygon = when {
                        // The first readInt consumes the presence flag and the second the point
                        // count, so both must keep the order used in writeToParcel.
                        input.readInt() != 0 -> (0 until (input.readInt())).map {
                            input.readParcelable(PayFormWorkflowStepResult::class.java.classLoader)
                        }
                        else -> null
                    }
                )

            override fun newArray(size: Int) = arrayOfNulls<PayFormWorkflowStepResult?>(size)
        }
    }
}

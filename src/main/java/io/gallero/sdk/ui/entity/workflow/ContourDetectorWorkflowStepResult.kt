/*
 * Carries the outcome of a contour-detection workflow step: the step, an optional polygon of
 * points, the detection result and score, and the captured and video-frame pages. writeToParcel
 * writes these in a fixed order and CREATOR reads them back in exactly that order, so adding or
 * moving a field means changing both together.
 */
package io.gallero.sdk.ui.entity.workflow

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.core.contourdetector.DetectionResult
import app.page.Page

data class ContourDetectorWorkflowStepResult constructor(
    override val step: WorkflowStep,
    val polygon: List<PointF>? = emptyList(),
    val detectionResult: DetectionResult = DetectionResult.ERROR_NOTHING_DETECTED,
    val detectionScore: Double = 0.0,
    override var capturedPage: Page? = null,
    override var videoFramePage: Page? = null
) : BasicWorkflowStepResult(step) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(step, flags)

        // A 1 or 0 flag records whether the polygon is present, so null and an empty list come
        // back as different values; four points write 1, 4, then four PointF, while null writes
        // only 0.
        polygon?.let { polygon ->
            parcel.writeInt(1)
            parcel.writeInt(polygon.size)
            polygon.forEach { parcel.writeParcelable(it, flags) }
        } ?: parcel.writeInt(0)

        // The enum is stored by its constant name, and valueOf on the reading side throws if that
        // name is not a constant of DetectionResult.
        parcel.writeString(detectionResult.name)
        parcel.writeDouble(detectionScore)
        parcel.writeParcelable(capturedPage, flags)
        parcel.writeParcelable(videoFramePage, flags)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ContourDetectorWorkflowStepResult> {
            override fun createFromParcel(parcel: Parcel): ContourDetectorWorkflowStepResult {
                val step: WorkflowStep = parcel.readParcelable(ContourDetectorWorkflowStepResult::class.java.classLoader)!!

                val polygon: ArrayList<PointF>? =
                    if (parcel.readInt() != 0) {
                        val sizeOfPolygon = parcel.readInt()
                        val result = ArrayList<PointF>(sizeOfPolygon)
                        // Counting down from the size runs the loop exactly sizeOfPolygon times; a
                        // size of 0 skips it and yields an empty list.
                        for (i in sizeOfPolygon downTo 1) {
                            result.add(parcel.readParcelable(ContourDetectorWorkflowStepResult::class.java.classLoader))
                        }
                        result
                    } else {
                        null
                    }

                val detectionResult = DetectionResult.valueOf(parcel.readString()!!)
                val detectionScore = parcel.readDouble()
                val capturedPage: Page? = parcel.readParcelable(ContourDetectorWorkflowStepResult::class.java.classLoader)
                val videoFramePage: Page? = parcel.readParcelable(ContourDetectorWorkflowStepResult::class.java.classLoader)

                return ContourDetectorWorkflowStepResult(
                    step,
                    polygon,
                    detectionResult,
                    detectionScore,
                    capturedPage,
                    videoFramePage
                )
            }

            override fun newArray(size: Int): Array<ContourDetectorWorkflowStepResult?> = arrayOfNulls(size)
        }
    }
}

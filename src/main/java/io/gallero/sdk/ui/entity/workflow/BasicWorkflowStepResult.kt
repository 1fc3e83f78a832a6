package io.gallero.sdk.ui.entity.workflow

import android.os.Parcel
import android.os.Parcelable
import app.page.Page

/**
 * Generic object providing the result from executing a certain workflow step.
 *
 * @property step The executed step for this result.
 * @property capturedPage A [Page] object that is the result of capturing a image. If no image is captured, this value is `null`.
 * @property videoFramePage A [Page] object that is the result of capturing a frame for
 * auto detection. If no frame is captured, this value is `null`.
 */
open class BasicWorkflowStepResult internal constructor(
    open override val step: WorkflowStep,
    open override var capturedPage: Page? = null,
    open override var videoFramePage: Page? = null
) : WorkflowStepResult(step) {

    override fun describeContents() = 0

    /**
     * Field order is the parcel layout: step, captured page, video frame page. The CREATOR reads
     * in exactly this order. Subclasses repeat the order and then append their own fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(step, flags)
        parcel.writeParcelable(capturedPage, flags)
        parcel.writeParcelable(videoFramePage, flags)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<BasicWorkflowStepResult> {
            override fun createFromParcel(parcel: Parcel): BasicWorkflowStepResult {
                // step is always written non-null, so `!!` only fails if the parcel holds some
                // other layout. A null page reads back as null.
                val step: WorkflowStep = parcel.readParcelable(BasicWorkflowStepResult::class.java.classLoader)!!
                val capturedPage: Page? = parcel.readParcelable(BasicWorkflowStepResult::class.java.classLoader)
                val videoFramePage: Page? = parcel.readParcelable(BasicWorkflowStepResult::class.java.classLoader)
                return BasicWorkflowStepResult(step, capturedPage, videoFramePage)
            }

            // Slots start as null and are filled by the framework.
            override fun newArray(size: Int): Array<BasicWorkflowStepResult?> = arrayOfNulls(size)
        }
    }
}

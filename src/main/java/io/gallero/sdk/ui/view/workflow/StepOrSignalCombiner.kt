/*
 * Merges the current workflow step with two processing flags: yields the step when both flags are
 * false, otherwise the Signal.signal() marker, so subscribers can ignore steps while processing.
 */
package io.gallero.sdk.ui.view.workflow

import io.reactivex.functions.Function3
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.utils.events.Signal

internal class StepOrSignalCombiner : Function3<WorkflowStep, Boolean, Boolean, Any> {
    @Throws(Exception::class)
    override fun apply(currentStep: WorkflowStep, pictureProcessing: Boolean, errorProcessing: Boolean): Any {
        return if (pictureProcessing || errorProcessing) Signal.signal() else currentStep
    }

    companion object {
        @JvmField
        val instance: StepOrSignalCombiner = StepOrSignalCombiner()
    }
}

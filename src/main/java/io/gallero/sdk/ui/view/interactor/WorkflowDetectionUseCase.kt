/*
 * Picks the scanner for the current workflow step, scans the captured image, and checks the result
 * with the step's own validation handler, delivering either the result or an error through a
 * Single.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.RectF
import io.reactivex.Single
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import java.io.IOException
import logging.Log2

class WorkflowDetectionUseCase(
    private val workflowScannersFactory: WorkflowScannersFactory
) {

    /**
     * Wraps a validation failure so subscribers can read the WorkflowStepError; its message is the
     * error's localized description.
     */
    class InvalidDetectionResult(
        val workflowStepError: WorkflowStepError
    ) : RuntimeException(workflowStepError.localizedDescription)

    fun detect(currentStep: WorkflowStep, image: ByteArray, imageOrientation: Int, rectOfInterest: RectF?): Single<WorkflowStepResult> {
        return Single.create<WorkflowStepResult>({ subscriber ->

            try {
                val scanner = workflowScannersFactory.scannerForStep(currentStep)
                val scanResult = scanner.scanOnCapturedImage(image, imageOrientation, rectOfInterest)

                // The handler returns null when the result is acceptable and a WorkflowStepError
                // otherwise; the cast treats it as accepting any WorkflowStepResult.
                val error = (currentStep.workflowStepValidation as WorkflowStep.WorkflowStepValidationHandler<WorkflowStepResult>)(scanResult!!)
                if (error != null) {
                    subscriber.onError(InvalidDetectionResult(error))
                } else {
                    subscriber.onSuccess(scanResult)
                }

            } catch (e: IOException) {
                Log2.getLogger().logException(e)
                subscriber.onError(e)
            }
        })
    }

}

/*
 * Abstract scanner bound to a context and one WorkflowStep; subclasses turn a live preview frame
 * or a captured image into a nullable step result.
 */
package io.gallero.sdk.ui.entity.workflow

import android.content.Context
import android.graphics.RectF
import app.camera.FrameHandler

abstract class WorkflowScanner(
    val context: Context,
    val step: WorkflowStep
) {
    /**
     * The captured-image variant also receives the raw bytes, their orientation and an optional
     * finder rectangle.
     */
    abstract fun scanOnCameraFrame(previewFrame: FrameHandler.PreviewFrame): WorkflowStepResult?

    abstract fun scanOnCapturedImage(image: ByteArray, imageOrientation: Int, finderRectF: RectF?): WorkflowStepResult?
}

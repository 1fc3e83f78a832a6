/*
 * Abstract parcelable result of a workflow step, with optional captured and video-frame pages.
 */
package io.gallero.sdk.ui.entity.workflow

import android.os.Parcelable
import app.page.Page

abstract class WorkflowStepResult(
    open val step: WorkflowStep,
    open var capturedPage: Page? = null,
    open var videoFramePage: Page? = null
) : Parcelable

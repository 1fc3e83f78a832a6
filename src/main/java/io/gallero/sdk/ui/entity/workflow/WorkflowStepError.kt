/*
 * Carries a step error's code, localized message and display mode, dialog or toast.
 */
package io.gallero.sdk.ui.entity.workflow

class WorkflowStepError(val errorWithCode: Int, val localizedDescription: String, val showMode: ShowMode) {

    enum class ShowMode {

        DIALOG, TOAST
    }
}

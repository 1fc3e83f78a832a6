/*
 * Makes the scanner activity play its beep; the data argument is ignored.
 */
package io.gallero.sdk.ui.view.workflow

internal object BeepPlayer : (WorkflowScannerActivity, Any) -> Unit {
    override fun invoke(activity: WorkflowScannerActivity, data: Any) {
        activity.playBeep()
    }
}

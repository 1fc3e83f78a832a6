/*
 * Tells the activity the MRZ was processed and leaves the event data unused.
 */
package io.gallero.sdk.ui.view.nfc

internal object MrzProcessedAction : (BaseNfcPassportActivity, Any) -> Unit {

    override fun invoke(activity: BaseNfcPassportActivity, data: Any) {
        activity.mrzProcessed()
    }
}

/*
 * Cancels scanning by calling onCancelScanning on the activity and ignores the event data.
 */
package io.gallero.sdk.ui.view.nfc

internal object CancelScanningAction : (BaseNfcPassportActivity, Any) -> Unit {

    override fun invoke(activity: BaseNfcPassportActivity, data: Any) {
        activity.onCancelScanning()
    }
}

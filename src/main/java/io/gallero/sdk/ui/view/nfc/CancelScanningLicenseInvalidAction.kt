/*
 * Cancels scanning for an invalid license through the activity and ignores the event data.
 */
package io.gallero.sdk.ui.view.nfc

internal object CancelScanningLicenseInvalidAction : (BaseNfcPassportActivity, Any) -> Unit {

    override fun invoke(activity: BaseNfcPassportActivity, data: Any) {
        activity.onCancelScanningLicenseInvalid()
    }
}

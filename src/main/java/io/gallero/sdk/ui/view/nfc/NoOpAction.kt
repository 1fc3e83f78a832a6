/*
 * Ignores both the activity and the data, so a matched event has no effect.
 */
package io.gallero.sdk.ui.view.nfc

internal object NoOpAction : (BaseNfcPassportActivity, Any) -> Unit {

    override fun invoke(activity: BaseNfcPassportActivity, data: Any) {}
}

/*
 * Navigation action that casts the event data to IdCardScanFinished, which the paired
 * IdCardScannedFilter has already checked, and finishes the activity with its scanning result.
 */
package io.gallero.sdk.ui.view.idcard

import io.gallero.sdk.ui.view.idcard.list.IdCardFieldListPresenter

internal object IdCardScannedAction : (BaseIdCardScannerActivity, Any) -> Unit {
    override fun invoke(activity: BaseIdCardScannerActivity, data: Any) {
        val scanState = data as IdCardFieldListPresenter.IdCardScanFinished
        activity.finishWithResult(scanState.idCardScanningResult)
    }

}

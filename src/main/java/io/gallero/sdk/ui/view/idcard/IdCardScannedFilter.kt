/*
 * Navigation filter that accepts only events whose data is an IdCardScanFinished instance.
 */
package io.gallero.sdk.ui.view.idcard

import io.gallero.sdk.ui.view.idcard.list.IdCardFieldListPresenter

internal object IdCardScannedFilter : (Any) -> Boolean {
    override fun invoke(state: Any): Boolean {
        return state is IdCardFieldListPresenter.IdCardScanFinished
    }

}

/*
 * Matches an event only when it is MRZCameraPresenter's MRZCodeScanned type.
 */
package io.gallero.sdk.ui.view.nfc

import io.gallero.sdk.ui.view.mrz.MRZCameraPresenter

internal object MrzCodeScannedPredicate : (Any) -> Boolean {

    override fun invoke(event: Any): Boolean = event is MRZCameraPresenter.MRZCodeScanned
}

package io.gallero.sdk.ui.view.licenseplate.dialog

import io.gallero.sdk.ui.view.licenseplate.entity.LicensePlateScannerResult

/**
 * Implemented by the activity that hosts [LicensePlateConfirmationDialog]; it receives the user's
 * answer.
 */
interface LicensePlateConfirmationDialogInterface {

    fun onLicensePlateConfirmed(result: LicensePlateScannerResult)

    fun onLicensePlateRejected()
}

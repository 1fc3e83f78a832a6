/*
 * Holds a license status and optional expiry; valid means okay or trial.
 */
package license2

import java.util.Date

class LicenseInfo(val status: LicenseStatus, val expirationDate: Date?) {

    val isValid: Boolean
        get() = status == LicenseStatus.StatusOkay || status == LicenseStatus.StatusTrial
}

/*
 * Maps license statuses to integer codes, with a reverse lookup table filled from all values when
 * the companion initializes.
 */
package license2

import android.util.SparseArray

enum class LicenseStatus(val code: Int) {
    StatusOkay(0),
    StatusTrial(1),
    StatusFailureNotSet(10),
    StatusFailureCorrupted(11),
    StatusFailureWrongOS(12),
    StatusFailureAppIDMismatch(13),
    StatusFailureExpired(14);

    companion object {

        private val byCode = SparseArray<LicenseStatus>()

        init {
            for (status in values()) {
                byCode.put(status.code, status)
            }
        }

        @JvmStatic
        fun fromCode(code: Int): LicenseStatus =
            byCode[code] ?: throw IllegalStateException("No Status for code: $code")
    }
}

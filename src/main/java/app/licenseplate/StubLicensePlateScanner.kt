/*
 * A LicensePlateScanner that never detects a plate and has no native backing. scanFrame always
 * returns null and clearQueue does nothing. The setters only record their values in private
 * fields.
 */
package app.licenseplate

import android.graphics.Rect

internal class StubLicensePlateScanner: LicensePlateScanner {
    override fun scanFrame(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int,
        finderRect: Rect?
    ): LicensePlateScanResult? {
        // Returning null makes LicensePlateFrameHandler skip its result handlers and report the
        // frame as not consumed.
        return null
    }

    override fun setMaxAttempts(value: Int) {
        maxAttempts = value
    }

    override fun setValidationEnabled(value: Boolean) {
        validationEnabled = value
    }

    override fun clearQueue() {
    }

    override fun setStrategy(value: LicensePlateScanStrategy) {
        strategy = value
    }

    override fun setFrameSkipCount(value: Int) {
        frameSkipCount = value
    }
    private var strategy: LicensePlateScanStrategy = LicensePlateScanStrategy.LicensePlateML

    private var validationEnabled = true

    private var maxAttempts = 0

    private var frameSkipCount = 0
}

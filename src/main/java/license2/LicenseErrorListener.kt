package license2

/**
 * Told of a licence error: the licence status and the feature that it keeps from working.
 */
fun interface LicenseErrorListener {
    fun onLicenseError(status: LicenseStatus, feature: SdkFeature)
}

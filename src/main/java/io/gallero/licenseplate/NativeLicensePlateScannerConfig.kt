package io.gallero.licenseplate

/**
 * License plate scanner configuration
 *
 * @param frameSkip is the number of frames skipped between two scans.
 * @param maxAttempts is the number of frames read before a plate is reported.
 * @param strategyId is the nativeId of a {@link NativeLicensePlateScanStrategy}.
 * @param validation tells whether the read string is validated.
 */
data class NativeLicensePlateScannerConfig(
    val frameSkip: Int,
    val maxAttempts: Int,
    val strategyId: Int,
    val validation: Boolean
)

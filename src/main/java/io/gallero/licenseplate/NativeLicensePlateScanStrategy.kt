package io.gallero.licenseplate

/**
 * License plate recognition strategies with their native codes
 */
enum class NativeLicensePlateScanStrategy(val nativeId: Int) {
    LicensePlateClassic(0),
    LicensePlateML(1)
}

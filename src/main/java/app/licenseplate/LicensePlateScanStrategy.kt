package app.licenseplate

/**
 * License plate scanning strategies.
 */
enum class LicensePlateScanStrategy {
    /**
     * Classic license plate recognition.
     */
    LicensePlateClassic,

    /**
     * ML based license plate recognition.
     */
    LicensePlateML
}

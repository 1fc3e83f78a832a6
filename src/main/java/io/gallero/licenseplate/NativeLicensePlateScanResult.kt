package io.gallero.licenseplate

import android.graphics.Bitmap

/**
 * A license plate as the engine reads it
 */
class NativeLicensePlateScanResult(
    val countryCode: String,
    val licensePlate: String,
    val rawString: String,
    val confidenceValue: Double,
    val validationSuccessful: Boolean,
    val croppedImage: Bitmap?
)

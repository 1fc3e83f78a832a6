/*
 * Adapts the native license plate scanner to the LicensePlateScanner interface. The constructor
 * gets the OCR trained-data directory from the BlobManager and builds the native scanner on that
 * path. Four private fields mirror the scanner settings. Each setter changes one field, then
 * applyConfiguration sends all four to the native scanner as a new config object. The constructor
 * does not call applyConfiguration, so the default field values reach the native scanner only once
 * a setter runs.
 */
package app.licenseplate

import android.graphics.Rect
import blobs.BlobManager
import io.gallero.licenseplate.NativeLicensePlateScanStrategy
import io.gallero.licenseplate.NativeLicensePlateScanner
import io.gallero.licenseplate.NativeLicensePlateScannerConfig
import io.gallero.sdk.exceptions.ocr.OcrBlobRuntimeException
import java.io.IOException

/**
 * Default implementation of the [LicensePlateScanner] based on the native Gallero SDK License Plate Scanner.
 *
 * @constructor Creates an implementation based on the given [BlobManager] instance.
 *
 * @throws [OcrBlobRuntimeException] if the trained data is not available.
 */
class NativeLicensePlateScannerAdapter(blobManager: BlobManager) : LicensePlateScanner {

    private val scanner: NativeLicensePlateScanner

    private var strategy: LicensePlateScanStrategy = LicensePlateScanStrategy.LicensePlateML

    private var validationEnabled = true

    private var maxAttempts = 3

    private var frameSkipCount = 2

    init {
        // An IOException from the blob directory lookup is turned into the unchecked
        // OcrBlobRuntimeException. Construction then fails at once instead of leaving a scanner
        // with no trained-data path.
        val trainedDataPath: String = try {
            blobManager.ocrBlobsDirectory.path
        } catch (ex: IOException) {
            throw OcrBlobRuntimeException("OCR trained data is not available.")
        }
        scanner = NativeLicensePlateScanner(trainedDataPath)
    }

    override fun scanFrame(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int,
        finderRect: Rect?
    ): LicensePlateScanResult? {
        val result = scanner.scanNv21(
            nv21, width, height,
            frameOrientation, finderRect
        )
        // A null native result means no plate was found. Passing null through makes
        // LicensePlateFrameHandler return false without notifying any handler. Otherwise the
        // native fields are copied one by one into the public result type.
        return if (result != null) {
            LicensePlateScanResult(
                result.countryCode, result.licensePlate, result.rawString,
                result.confidenceValue, result.validationSuccessful, result.croppedImage
            )
        } else null
    }

    override fun setMaxAttempts(value: Int) {
        maxAttempts = value
        applyConfiguration()
    }

    override fun setValidationEnabled(value: Boolean) {
        validationEnabled = value
        applyConfiguration()
    }

    override fun clearQueue() {
        scanner.cleanRecognitionQueue()
    }

    override fun setStrategy(value: LicensePlateScanStrategy) {
        strategy = value
        applyConfiguration()
    }

    override fun setFrameSkipCount(value: Int) {
        frameSkipCount = value
        applyConfiguration()
    }

    /**
     * Every call builds a complete config from the current fields, so a single setter call still
     * resends the other three values. Argument order is frame skip count, max attempts, native
     * strategy id, then validation flag.
     */
    private fun applyConfiguration() {
        val cfg = NativeLicensePlateScannerConfig(
            frameSkipCount,
            maxAttempts,
            toNativeStrategy(strategy).nativeId,
            validationEnabled
        )
        scanner.setConfiguration(cfg)
    }

    /**
     * The when covers every enum constant without an else branch. A new LicensePlateScanStrategy
     * constant will not compile until it is mapped here.
     */
    private fun toNativeStrategy(strategy: LicensePlateScanStrategy): NativeLicensePlateScanStrategy {
        return when (strategy) {
            LicensePlateScanStrategy.LicensePlateClassic -> NativeLicensePlateScanStrategy.LicensePlateClassic
            LicensePlateScanStrategy.LicensePlateML -> NativeLicensePlateScanStrategy.LicensePlateML
        }
    }

    /**
     * These getters return the cached Kotlin fields, not values read back from the native scanner.
     */
    fun getMaxAttempts(): Int = maxAttempts

    fun getFrameSkipCount(): Int = frameSkipCount

    fun getStrategy(): LicensePlateScanStrategy = strategy

    fun isValidationEnabled(): Boolean = validationEnabled
}

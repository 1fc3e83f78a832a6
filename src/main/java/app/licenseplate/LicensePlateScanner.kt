package app.licenseplate

import android.graphics.Rect

/**
 * Wrapper abstraction around the native Gallero SDK License Plate Scanner
 */
interface LicensePlateScanner {

    /**
     * Applies license plate scanning algorithms to the given NV21 image
     * @param nv21 Buffer of the NV21 frame
     * @param width Frame's width
     * @param height Frame's height
     * @param frameOrientation Orientation of the frame
     * @param finderRect Area of the frame to scan, or `null`
     * @return Instance of the [LicensePlateScanResult] or `null` if no license plate was detected.
     */
    fun scanFrame(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int,
        finderRect: Rect?
    ): LicensePlateScanResult?

    /**
     * Sets the maximum number of attempts.
     * @param value new value of the maximum attempts
     */
    fun setMaxAttempts(value: Int)

    /**
     * Enables or disables raw string validation.
     * @param value Boolean value
     */
    fun setValidationEnabled(value: Boolean)

    /**
     * Cleans all recognized frames from the recognition queue.
     */
    fun clearQueue()

    /**
     * Specify desired strategy used for license plate recognition.
     */
    fun setStrategy(strategy: LicensePlateScanStrategy)

    /**
     * Sets the frame skip count used by the scanner.
     */
    fun setFrameSkipCount(count: Int)
}

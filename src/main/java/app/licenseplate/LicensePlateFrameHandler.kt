package app.licenseplate

import app.camera.FrameHandler
import app.camera.FrameHandler.PreviewFrame
import app.camera.Result
import app.camera.ResultHandler
import io.gallero.sap.SapManager
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.camera.IGalleroCameraView
import license.SapManagerHolder
import license2.SdkFeature

/**
 * A handler of preview frames delivered from a [IGalleroCameraView] that scans them for license plates.
 */
class LicensePlateFrameHandler(
    private val licensePlateScanner: LicensePlateScanner
) : FrameHandler {

    companion object {
        /**
         * Instantiates a [LicensePlateFrameHandler] that uses the given [LicensePlateScanner] and attaches it
         * to a given [IGalleroCameraView].
         *
         * @param licensePlateScanner [LicensePlateScanner] that will analyze the delivered frames.
         *
         * @return [LicensePlateFrameHandler] instance that can be used for fine-tuning.
         */
        fun attach(
            cameraView: IGalleroCameraView,
            licensePlateScanner: LicensePlateScanner
        ): LicensePlateFrameHandler {
            val frameHandler = LicensePlateFrameHandler(licensePlateScanner)
            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }
    }

    fun interface LicensePlateResultHandler :
        ResultHandler<LicensePlateScanResult, LicenseError>

    private val sapManager: SapManager = SapManagerHolder.requireManager()
    private val resultHandlers = mutableSetOf<LicensePlateResultHandler>()

    /**
     * If false, [PreviewFrame]s delivered from the [IGalleroCameraView] to [handleFrame] will be ignored,
     * i.e. no new [LicensePlateScanResult]s will be calculated. Defaults to `true`.
     */
    @Volatile
    var enabled: Boolean = true

    /**
     * Adds a [LicensePlateResultHandler] to be called with the results of the frame analysis. If the
     * handler has already been added, it will not be added again, i.e.
     * [LicensePlateFrameHandler] maintains a set of distinct [LicensePlateResultHandler]s.
     *
     * @param [resultHandler] The [LicensePlateResultHandler] instance.
     */
    fun addResultHandler(resultHandler: LicensePlateResultHandler) {
        // The lock is the set itself, the same one notifyResultHandlers holds. An add from another
        // thread cannot modify the set during iteration.
        synchronized(resultHandlers) {
            resultHandlers.add(resultHandler)
        }
    }

    /**
     * Notifies all registered [LicensePlateResultHandler]s with the given frame analysis [result].
     */
    private fun notifyResultHandlers(result: Result<LicensePlateScanResult, LicenseError>): Boolean {
        var consumed = false
        synchronized(resultHandlers) {
            resultHandlers.forEach {
                // Plain `or` (not `||`) evaluates handle() on every handler, even after one has
                // consumed the result.
                consumed = consumed or it.handle(result)
            }
        }
        return consumed
    }

    @Synchronized
    override fun handleFrame(previewFrame: PreviewFrame): Boolean {
        if (!enabled) return false
        // The license is checked on every frame. On failure, handlers get a Failure, no scan runs,
        // and the frame is reported as not consumed.
        if (!sapManager.checkLicenseStatus(SdkFeature.FeatureLicensePlateScanning)) {
            notifyResultHandlers(Result.Failure(LicenseError()))
            return false
        }
        val scanResult = licensePlateScanner.scanFrame(
            previewFrame.frameData, previewFrame.width, previewFrame.height,
            previewFrame.frameOrientation, previewFrame.finderRect
        )
        // A frame with no plate returns false. With a plate, the return value is true only if some
        // handler returned true.
        return if (scanResult != null) {
            notifyResultHandlers(Result.Success(scanResult))
        } else {
            false
        }
    }
}

package app.barcode

import app.barcode.scan.BarcodeResult2
import app.camera.FrameHandler
import app.camera.FrameHandler.PreviewFrame
import app.camera.Result
import app.camera.ResultHandler
import io.gallero.sap.SapManager
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.camera.IGalleroCameraView
import license.SapManagerHolder
import license2.SdkFeature
import logging.Log2
import logging.Logger

/**
 * A [FrameHandler] that runs a [BarcodeDetector] on the frames of a [IGalleroCameraView].
 *
 * When attached to a [IGalleroCameraView] it [handleFrame]s the delivered
 * frames and calls the attached [BarcodeResultHandler]s with each frame's result.
 */
open class BarcodeFrameHandler(
    private val barcodeDetector: BarcodeDetector
) : FrameHandler {
    private val throttle: Logger = Log2.logger

    companion object {
        /**
         * Instantiates a [BarcodeFrameHandler] that uses the given [BarcodeDetector] and attaches it
         * to a given [IGalleroCameraView]. If a frame handler of the same type has already been attached
         * to the [IGalleroCameraView], it will be attached again and returned instead of a new one.
         *
         * @param barcodeDetector [BarcodeDetector] that will analyze the delivered frames.
         *
         * @return [BarcodeFrameHandler] instance that can be used for fine-tuning.
         */
        fun attach(
            cameraView: IGalleroCameraView,
            barcodeDetector: BarcodeDetector
        ): BarcodeFrameHandler {
            // An already attached BarcodeFrameHandler is reused. In that case the barcodeDetector
            // argument is ignored and the existing instance is passed to addFrameHandler again.
            val frameHandler =
                cameraView.getAttachedFrameHandler(BarcodeFrameHandler::class.java)
                    ?: BarcodeFrameHandler(barcodeDetector)
            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }
    }

    fun interface BarcodeResultHandler :
        ResultHandler<BarcodeResult2?, LicenseError>

    private val sapManager: SapManager = SapManagerHolder.requireManager()
    private val resultHandlers = LinkedHashSet<BarcodeResultHandler>()
    /**
     * The gate starts with an interval of 10000 until setDetectionIntervalMs replaces it.
     */
    private val intervalGate = FrameTimer(10000)

    /**
     * If false, [PreviewFrame]s delivered from the [IGalleroCameraView] to [handleFrame] will be ignored,
     * i.e. no new [BarcodeResult2]s will be calculated. Defaults to `true`.
     */
    @Volatile
    var enabled: Boolean = true

    /**
     * Adds a [BarcodeResultHandler] to be called with the results of the frame analysis. If a
     * [ResultHandler] has already been added, it will not be added again, i.e.
     * [BarcodeFrameHandler] maintains a set of distinct [BarcodeResultHandler]s.
     *
     * @param [handler] The [BarcodeResultHandler] instance.
     */
    fun addResultHandler(handler: BarcodeResultHandler) {
        synchronized(resultHandlers) {
            resultHandlers.add(handler)
        }
    }

    /**
     * Notifies all registered [BarcodeResultHandler]s with the given frame analysis [result].
     */
    private fun notifyResultHandlers(result: Result<BarcodeResult2?, LicenseError>): Boolean {
        var consumed = false
        synchronized(resultHandlers) {
            resultHandlers.forEach {
                // Plain `or` calls every handler. The frame counts as consumed if any one of them
                // returns true.
                consumed = consumed or it.handle(result)
            }
        }

        return consumed
    }

    /**
     * Sets the interval in milliseconds during which frames are skipped after barcodes were detected.
     */
    fun setDetectionIntervalMs(detectionIntervalInMs: Long) {
        // The gate is reset right after the interval changes, so the new value applies from a
        // fresh state.
        intervalGate.setInterval(detectionIntervalInMs)
        intervalGate.reset()
    }

    @Synchronized
    override fun handleFrame(previewFrame: PreviewFrame): Boolean {
        // Flushing happens before the enabled check, so it runs for every delivered frame.
        throttle.flush()

        if (!enabled) return false
        // While the gate is active, frames are dropped before the license check and detection, so
        // no handler sees them.
        if (intervalGate.isActive()) return false

        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) {
            notifyResultHandlers(Result.Failure(LicenseError()))
            return false
        }

        // A null finderRect scans the whole frame. Otherwise only that area is scanned.
        val barcodeResult = if (previewFrame.finderRect == null) {
            barcodeDetector.detectInNv21(
                previewFrame.frameData, previewFrame.width,
                previewFrame.height, previewFrame.frameOrientation
            )
        } else {
            barcodeDetector.detectInNv21Area(
                previewFrame.frameData, previewFrame.width,
                previewFrame.height, previewFrame.frameOrientation,
                previewFrame.finderRect
            )
        }

        // Only a result with at least one barcode starts the gate. Null or empty results keep
        // every frame scanned.
        if (barcodeResult != null && barcodeResult.barcodeItems.isNotEmpty()) {
            // Start interval gate.
            intervalGate.start()
        }

        // Handlers receive a Success even when the result is null or has no items, so each handler
        // must check barcodeItems itself.
        return notifyResultHandlers(Result.Success(barcodeResult))
    }
}

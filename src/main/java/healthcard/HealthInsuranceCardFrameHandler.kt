/*
 * Runs health insurance card recognition on camera preview frames and passes each outcome to the
 * registered result handlers. When the EHIC license is valid, handleFrame scans the finder
 * rectangle first, falls back to the whole frame and dispatches a Success. Otherwise it dispatches
 * a Failure that carries a license error. The companion's attach reuses a handler that is already
 * attached to the view, or creates a new one.
 */
package healthcard

import app.camera.FrameHandler
import app.camera.Result
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.LicenseError as k_2
import io.gallero.sdk.ui.camera.IGalleroCameraView
import license.SapManagerHolder
import license2.SdkFeature
import logging.Log2
import logging.Logger

class HealthInsuranceCardFrameHandler(healthInsuranceCardScanner: HicScanner) : FrameHandler
{
    private val scanner = healthInsuranceCardScanner
    private val handlers = mutableSetOf<ResultHandler>()
    private val logger: Logger = Log2.logger
    private val sapManager = SapManagerHolder.requireManager()
    private var enabled = true

    interface ResultHandler : app.camera.ResultHandler<HealthInsuranceCardRecognitionResult?, k_2>

    // Offers the result to every handler, even after one has consumed it, and returns true if any
    // of them returned true.
    private fun dispatch(result: Result<HealthInsuranceCardRecognitionResult?, k_2>): Boolean
    {
        var consumed = false

        // Locks the same set that addHandler locks, so the set cannot change while it is being
        // iterated.
        synchronized(handlers) {
            handlers.forEach {
                val handled = it.handle(result)
                consumed = consumed || handled
            }
        }

        return consumed
    }

    fun addHandler(handler: ResultHandler)
    {
        synchronized(handlers) { handlers.add(handler) }
    }

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.PreviewFrame): Boolean
    {
        logger.flush()

        if (!enabled)
        {
            return false
        }

        if (sapManager.checkLicenseStatus(SdkFeature.EHICRecognition))
        {
            val finderRect = previewFrame.finderRect
            var result: HealthInsuranceCardRecognitionResult? = null

            finderRect?.let {
                result = scanner.recognizeInArea(previewFrame.frameData, previewFrame.width,
                    previewFrame.height, previewFrame.frameOrientation, it)
            }

            // This covers both a missing finder rectangle and a finder scan that found nothing.
            if (result == null)
            {
                result = scanner.recognize(previewFrame.frameData, previewFrame.width, previewFrame.height,
                                    previewFrame.frameOrientation)
            }

            // The Success can still carry null when neither scan finds a card.
            return dispatch(Result.Success(result))
        }
        else
        {
            // The return value of this dispatch is ignored, so an unlicensed frame always reports
            // false.
            dispatch(Result.Failure(k_2()))
        }

        return false
    }

    companion object
    {
        fun attach(cameraView: IGalleroCameraView, healthInsuranceCardScanner: HicScanner): HealthInsuranceCardFrameHandler
        {
            var frameHandler = cameraView.getAttachedFrameHandler(HealthInsuranceCardFrameHandler::class.java)

            if (frameHandler == null)
            {
                frameHandler = HealthInsuranceCardFrameHandler(healthInsuranceCardScanner)
            }

            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }
    }
}

package app.ocr3

import app.camera.FrameHandler
import app.camera.Result
import io.gallero.sap.SapManager
import io.gallero.sdk.LicenseError
import io.gallero.sdk.ui.camera.IGalleroCameraView
import license.SapManagerHolder
import license2.SdkFeature

class GenericTextFrameHandler(
    private val genericTextRecognizer: GenericTextRecognizer
) : FrameHandler {

    /**
     * Classes implementing this interface can subscribe for handling generic text recognition results.
     */
    interface ResultHandler :
            app.camera.ResultHandler<GenericTextRecognitionResult, LicenseError>

    private val resultHandlers = mutableSetOf<ResultHandler>()

    /**
     * Fetched once when the handler is constructed.
     */
    private val sapManager: SapManager = SapManagerHolder.requireManager()

    @Volatile
    private var enabled = true

    companion object {
        /**
         * The handler is registered with the camera view before it is returned, so frames can
         * arrive immediately.
         */
        fun create(cameraView: IGalleroCameraView, genericTextRecognizer: GenericTextRecognizer): GenericTextFrameHandler =
            GenericTextFrameHandler(genericTextRecognizer).also {
                cameraView.addFrameHandler(it)
            }
    }

    /**
     * Uses `or` rather than `||`, so every handler is called even after one accepts. Returns true
     * if any handler accepted.
     */
    private fun notifyHandlers(result: Result<GenericTextRecognitionResult, LicenseError>): Boolean {
        var accepted = false
        // Holding the lock keeps additions from other threads from changing the set during
        // iteration.
        synchronized(resultHandlers) {
            resultHandlers.forEach {
                accepted = accepted or it.handle(result)
            }
        }
        return accepted
    }

    fun addResultHandler(resultHandler: ResultHandler) {
        synchronized(resultHandlers) {
            resultHandlers.add(resultHandler)
        }
    }


    /**
     * Enables or disables text recognition on incoming frames. Enabled by default.
     *
     * @param value boolean.
     */
    fun setEnabled(value: Boolean) {
        enabled = value
    }

    /**
     * Synchronized so this instance processes one frame at a time.
     */
    @Synchronized
    override
    fun handleFrame(previewFrame: FrameHandler.PreviewFrame): Boolean {
        // Bail out, if text recognition was not activated
        if (!enabled) {
            // When disabled, frames are skipped without a license check and without notifying
            // handlers.
            return false
        }
        // The license is checked on every frame, so handlers receive a LicenseError failure for
        // each frame while it is invalid.
        val isValid = sapManager.checkLicenseStatus(
            SdkFeature.TextLineRecognition
        )

        // Check if a valid license is available for this FrameHandler implementation.
        if (!isValid) {
            // Provide failure Result to component client.
            notifyHandlers(Result.Failure(LicenseError()))
            // Stop pipeline.
            return false
        }

        // Recognize text on the frame.
        val recognitionResult = genericTextRecognizer.recognize(
            nv21 = previewFrame.frameData,
            width = previewFrame.width,
            height = previewFrame.height,
            orientation = previewFrame.frameOrientation,
            finderRect = previewFrame.finderRect
        )

        return recognitionResult?.let {
            // Forward recognition result to all subscribers and stop pipeline, if one of them accepted it.
            notifyHandlers(Result.Success(it))
        } ?: false // Continue pipeline, if nothing was recognized.

    }
}

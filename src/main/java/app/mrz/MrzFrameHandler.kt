/*
 * Feeds camera preview frames to an MRZ recognizer and forwards outcomes to registered result
 * handlers. handleFrame is serialized per instance. It skips work while disabled and reports a
 * license failure to the handlers. Otherwise it scans the finder area or the whole frame and
 * notifies the handlers on a non-null result. attach makes a camera view hold one instance of this
 * class.
 */
package app.mrz

import app.camera.FrameHandler
import app.camera.Result
import app.camera.ResultHandler
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.LicenseError as k_2
import io.gallero.sdk.ui.camera.IGalleroCameraView
import license.SapManagerHolder
import license2.SdkFeature
import logging.log

class MrzFrameHandler(private val mrzScanner: MrzRecognition) : FrameHandler {

    interface MrzResultHandler : ResultHandler<MRZRecognitionResult?, k_2>

    companion object Factory {
        /**
         * An already attached instance is reused as is, keeping its own recognizer and ignoring
         * the mrzScanner passed here; it is added to the view in both cases.
         */
        fun attach(cameraView: IGalleroCameraView, mrzScanner: MrzRecognition): MrzFrameHandler {
            val attachedFrameHandler = cameraView.getAttachedFrameHandler(MrzFrameHandler::class.java)
                ?: MrzFrameHandler(mrzScanner)
            cameraView.addFrameHandler(attachedFrameHandler)
            return attachedFrameHandler
        }
    }

    /**
     * Every access locks on the set itself, separately from the instance lock that handleFrame
     * holds.
     */
    private val handlers = mutableSetOf<MrzResultHandler>()
    private val sapManager = SapManagerHolder.requireManager()
    private val clock = log()
    @Volatile
    private var enabled = true

    private fun notifyHandlers(result: Result<MRZRecognitionResult, k_2>) = synchronized(handlers) {
        var handled = false
        handlers.forEach {
            // Uses the non-short-circuit or, so each handler sees the result even after one has
            // returned true.
            handled = handled or it.handle(result)
        }
        return@synchronized handled
    }

    fun addHandler(handler: MrzResultHandler) {
        synchronized(handlers) {
            handlers.add(handler)
        }
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.PreviewFrame): Boolean {
        clock.flush()
        if (!enabled) {
            return false
        }

        if (!sapManager.checkLicenseStatus(SdkFeature.MRZRecognition)) {
            // A license failure reaches the handlers as a Failure, but handleFrame returns false
            // whatever they answer.
            notifyHandlers(Result.Failure(k_2()))
            return false
        }
        // falls back to a full-frame scan when the finder area yields nothing
        val result =
            previewFrame.finderRect?.let {
                mrzScanner.recognizeNv21InArea(
                    previewFrame.frameData,
                    previewFrame.width,
                    previewFrame.height,
                    previewFrame.frameOrientation,
                    it,
                    false
                )
            } ?: mrzScanner.recognizeNv21(
                previewFrame.frameData,
                previewFrame.width,
                previewFrame.height,
                previewFrame.frameOrientation
            )

        // A null result returns false. A found result returns whether any handler handled it.
        if (result != null) {
            return notifyHandlers(Result.Success(result))
        }
        return false
    }

}

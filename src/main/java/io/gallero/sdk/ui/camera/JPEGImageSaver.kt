/*
 * Turns one camera ImageProxy into JPEG bytes when run, closes the image, and reports the outcome
 * through OnImageProcessedCallback. CameraImageUtils does the conversion on whichever thread calls
 * run. Both callback methods are dispatched on the supplied executor. An IOException and the codec
 * failure types become SaveError values, each with a message and the original exception as cause.
 */
package io.gallero.sdk.ui.camera

import androidx.camera.core.ImageProxy
import io.gallero.sdk.exceptions.camera.CodecFailedException
import io.gallero.sdk.exceptions.camera.CodecFailedException.FailureType
import io.gallero.sdk.ui.camera.util.CameraImageUtils
import java.io.IOException
import java.util.concurrent.Executor

class JPEGImageSaver(
    private val image: ImageProxy,
    private val executor: Executor,
    val callback: OnImageProcessedCallback
) : Runnable {

    enum class SaveError {
        FILE_IO_FAILED,
        ENCODE_FAILED,
        CROP_FAILED,
        UNKNOWN,
    }

    interface OnImageProcessedCallback {
        fun onError(saveError: SaveError, message: String?, cause: Throwable?)
        fun onImageSaved(outputImage: ByteArray, rotationDegrees: Int)
    }

    private fun notifyError(saveError: SaveError, message: String?, cause: Throwable?) {
        executor.execute {
            callback.onError(
                saveError,
                message,
                cause
            )
        }
    }

    private fun notifyImageSaved(outputImage: ByteArray, rotationDegrees: Int) {
        executor.execute {
            callback.onImageSaved(
                outputImage,
                rotationDegrees
            )
        }
    }

    override fun run() {
        var outputImage: ByteArray? = null
        var error: SaveError? = null
        // Default message, kept when a codec failure of a type other than encode or crop is
        // reported as UNKNOWN.
        var message: String? = "Failed to transcode mImage"
        var cause: Throwable? = null
        // Exceptions other than IOException and CodecFailedException leave run without calling
        // either callback.
        try {
            // use closes the image whether the conversion returns or throws.
            image.use {
                outputImage = CameraImageUtils.imageToJpegByteArray(it)
            }
            error = null
            message = null
        } catch (e: IOException) {
            error = SaveError.FILE_IO_FAILED
            message = "Failed to write or close the file"
            cause = e
        } catch (e: CodecFailedException) {
            when (e.failureType) {
                FailureType.ENCODE_FAILED -> {
                    error = SaveError.ENCODE_FAILED
                    message = "Failed to encode mImage"
                }
                FailureType.CROP_FAILED -> {
                    error = SaveError.CROP_FAILED
                    message = "Failed to crop mImage"
                }
                else -> error = SaveError.UNKNOWN
            }
            cause = e
        }

        // An error is reported first if set; otherwise the success callback gets the bytes
        // together with the rotation from the image's info.
        if (error != null) {
            notifyError(error, message, cause)
        } else if (outputImage != null) {
            notifyImageSaved(outputImage!!, image.imageInfo.rotationDegrees)
        }
    }
}

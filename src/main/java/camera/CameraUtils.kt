/*
 * Stateless helpers for the legacy android.hardware.Camera API. The focus helpers write the chosen
 * mode into the passed Parameters object, which the caller must still apply to the camera. The
 * size helpers pick the largest picture size by pixel area, optionally limited to an aspect ratio.
 */
package camera

import android.hardware.Camera
import io.gallero.sdk.exceptions.camera.CameraParametersException
import java.util.Collections
import java.util.Comparator
import kotlin.math.abs

object CameraUtils {

    @JvmStatic
    fun enableAutoFocus(parameters: Camera.Parameters?) {
        if (parameters == null) return
        val focusModes = supportedFocusModes(parameters)

        // Changes the mode only when auto focus is supported and not already set; otherwise the
        // parameters stay as they were.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            if (parameters.focusMode != Camera.Parameters.FOCUS_MODE_AUTO) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
            }
        }
    }

    @JvmStatic
    fun enableContinuousFocus(parameters: Camera.Parameters?) {
        if (parameters == null) return
        val focusModes = supportedFocusModes(parameters)
        // The preference order is continuous picture, then continuous video, then auto; if none of
        // these is supported the focus mode is left unchanged.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
        }
    }

    @JvmStatic
    @Throws(CameraParametersException::class)
    fun largestPictureSize(parameters: Camera.Parameters): Camera.Size {
        val sizes = parameters.supportedPictureSizes
        if (sizes == null || sizes.isEmpty()) {
            throw CameraParametersException("Could not get a list of camera picture sizes. Camera parameters are invalid.")
        }
        var longest: Camera.Size? = null
        for (size in sizes) {
            // Keeps the first size with the largest area, because a later size of equal area does
            // not replace it.
            if (longest == null) {
                longest = size
            } else if (longest.width * longest.height < size.width * size.height) {
                longest = size
            }
        }
        return longest!!
    }

    @JvmStatic
    fun largestMatchingSize(sizes: List<Camera.Size>, targetAspect: Double): Camera.Size {
        val comparator = SizeAreaComparator()
        val matchedPictureSizes = mutableListOf<Camera.Size>()
        for (size in sizes) {
            val ratio = size.width.toDouble() / size.height
            val aspectError = abs(targetAspect - ratio)
            // The tolerance is absolute on width/height: for a target of 1.333, 1600x1200 (1.333)
            // matches but 1280x720 (1.778) does not.
            if (aspectError < 0.1) {
                matchedPictureSizes.add(size)
            }
        }

        // With no match it falls back to the largest size overall; an empty input list makes
        // Collections.max throw NoSuchElementException.
        return Collections.max(if (matchedPictureSizes.isEmpty()) sizes else matchedPictureSizes, comparator)
    }

    @JvmStatic
    fun hasFlash(parameters: Camera.Parameters?): Boolean {
        if (parameters == null) return false

        val supportedFlashModes = parameters.supportedFlashModes
        // A list holding only FLASH_MODE_OFF counts as no flash, so [off] gives false and [off,
        // torch] gives true.
        return (supportedFlashModes != null
                && supportedFlashModes.isNotEmpty()
                && (supportedFlashModes.size != 1
                || supportedFlashModes[0] != Camera.Parameters.FLASH_MODE_OFF))
    }

    private fun supportedFocusModes(parameters: Camera.Parameters?): List<String> {
        if (parameters == null) return emptyList()
        return parameters.supportedFocusModes ?: emptyList()
    }

    internal class SizeAreaComparator : Comparator<Camera.Size> {
        override fun compare(lhs: Camera.Size, rhs: Camera.Size): Int =
            lhs.width * lhs.height - rhs.width * rhs.height
    }
}

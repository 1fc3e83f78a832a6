package io.gallero.sdk.ui.camera.util

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import androidx.camera.core.ImageProxy
import io.gallero.sdk.exceptions.camera.CodecFailedException
import java.io.ByteArrayOutputStream

/**
 * Conversions of camera images.
 */
internal object CameraImageUtils {

  /**
   * Converts the top-left width x height part of an ARGB bitmap to NV21: a full-size Y plane, then
   * interleaved V and U samples for every 2x2 block (BT.601).
   */
  @JvmStatic
  fun bitmapToNv21(bitmap: Bitmap, width: Int, height: Int): ByteArray {
    val argb = IntArray(width * height)
    bitmap.getPixels(argb, 0, width, 0, 0, width, height)
    val nv21 = ByteArray(width * height * 3 / 2)
    var yIndex = 0
    var uvIndex = width * height
    for (j in 0 until height) {
      for (i in 0 until width) {
        val pixel = argb[j * width + i]
        val r = (pixel shr 16) and 0xff
        val g = (pixel shr 8) and 0xff
        val b = pixel and 0xff
        val y = ((66 * r + 129 * g + 25 * b + 128) shr 8) + 16
        nv21[yIndex++] = y.coerceIn(0, 255).toByte()
        if (j % 2 == 0 && i % 2 == 0 && uvIndex + 1 < nv21.size) {
          val u = ((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128
          val v = ((112 * r - 94 * g - 18 * b + 128) shr 8) + 128
          nv21[uvIndex++] = v.coerceIn(0, 255).toByte()
          nv21[uvIndex++] = u.coerceIn(0, 255).toByte()
        }
      }
    }
    return nv21
  }

  /**
   * The JPEG bytes of a captured image: JPEG images are copied, YUV_420_888 images are encoded at
   * quality 100.
   */
  @JvmStatic
  @Throws(CodecFailedException::class)
  fun imageToJpegByteArray(image: ImageProxy): ByteArray = when (image.format) {
    ImageFormat.JPEG -> {
      val buffer = image.planes[0].buffer
      buffer.rewind()
      ByteArray(buffer.remaining()).also { buffer.get(it) }
    }
    ImageFormat.YUV_420_888 -> {
      val nv21 = PreviewImageUtil.convertYUV420toNV21(image)
      val output = ByteArrayOutputStream()
      val yuv = YuvImage(nv21, ImageFormat.NV21, image.cropRect.width(), image.cropRect.height(), null)
      if (!yuv.compressToJpeg(Rect(0, 0, yuv.width, yuv.height), 100, output)) {
        throw CodecFailedException("YuvImage failed to encode jpeg.", CodecFailedException.FailureType.ENCODE_FAILED)
      }
      output.toByteArray()
    }
    else -> throw CodecFailedException("Unrecognized image format: ${image.format}")
  }
}

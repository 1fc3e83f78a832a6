/*
 * Converts camera frames for preview use. convertYUV420toNV21 copies the cropped YUV planes of an
 * ImageProxy into one NV21 byte array. convertNV21ToBitmap turns such an array into a Bitmap by
 * compressing it to JPEG, decoding it, and rotating it when an orientation is given.
 */
package io.gallero.sdk.ui.camera.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import androidx.camera.core.ImageProxy
import java.io.ByteArrayOutputStream

internal object PreviewImageUtil {

  @JvmStatic
  fun convertNV21ToBitmap(nv21Image: ByteArray, imageWidth: Int, imageHeight: Int, imageOrientation: Int = 0): Bitmap {

    var bitmap: Bitmap
    ByteArrayOutputStream().use { output ->
      YuvImage(nv21Image, ImageFormat.NV21, imageWidth, imageHeight, null).apply {
        // Compressing to JPEG at quality 100 and decoding the result is how the YUV data becomes
        // an RGB bitmap.
        compressToJpeg(Rect(0, 0, imageWidth, imageHeight), 100, output)
      }
      val imageBytes: ByteArray = output.toByteArray()
      bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
      if (imageOrientation != 0) {
        val matrix = Matrix().apply { postRotate(imageOrientation.toFloat()) }
        // Rotation creates a new bitmap, and for 90 or 270 degrees its width and height are
        // swapped.
        bitmap = Bitmap.createBitmap(
          bitmap,
          0, 0, imageWidth, imageHeight,
          matrix, false
        )
      }
    }
    return bitmap
  }

  /**
   * Convert the ImageProxy into a NV21 formatted byte array.
   */
  @JvmStatic
  fun convertYUV420toNV21(image: ImageProxy): ByteArray {
    val crop = image.cropRect
    val format = image.format
    val width = crop.width()
    val height = crop.height()
    val planes = image.planes
    // The size follows the format's bits per pixel, which is 12 for YUV_420_888, so a 640x480 crop
    // gives 460800 bytes.
    val data = ByteArray(width * height * ImageFormat.getBitsPerPixel(format) / 8)
    val rowData = ByteArray(planes[0].rowStride)
    var channelOffset = 0
    var outputStride = 1
    for (i in planes.indices) {
      when (i) {
        0 -> {
          channelOffset = 0
          outputStride = 1
        }
        1 -> {
          // NV21 puts V before U after the Y block, so plane 1 (U) starts one byte later than
          // plane 2 (V), and both step by 2 so that they interleave.
          channelOffset = width * height + 1
          outputStride = 2
        }
        2 -> {
          channelOffset = width * height
          outputStride = 2
        }
      }
      val buffer = planes[i].buffer
      val rowStride = planes[i].rowStride
      val pixelStride = planes[i].pixelStride
      val shift = if (i == 0) 0 else 1
      val w = width shr shift
      val h = height shr shift
      buffer.position(rowStride * (crop.top shr shift) + pixelStride * (crop.left shr shift))
      for (row in 0 until h) {
        var length: Int
        if (pixelStride == 1 && outputStride == 1) {
          length = w
          buffer.get(data, channelOffset, length)
          channelOffset += length
        } else {
          length = (w - 1) * pixelStride + 1
          buffer[rowData, 0, length]
          for (col in 0 until w) {
            data[channelOffset] = rowData[col * pixelStride]
            channelOffset += outputStride
          }
        }
        if (row < h - 1) {
          // The position only moves on between rows, because the last row may end before a full
          // stride.
          buffer.position(buffer.position() + rowStride - length)
        }
      }
    }
    return data
  }
}

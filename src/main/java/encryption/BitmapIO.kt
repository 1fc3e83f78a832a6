package encryption

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File

/**
 * This interface is designed to read an image from URI or save bitmap images into files encrypted or unencrypted based on your needs.
 */
interface BitmapIO {

    /** Reads image as Bitmap from the given URI with the given optional options.
     * @param sourceUri Uri of the file to read from.
     * @param options optional options like decoding bounds, inSampleSize, etc.
     * @return a Bitmap object.
     */
    fun readBitmap(sourceUri: Uri, options: BitmapFactory.Options? = null) : Bitmap?

    /** Reads image as Bitmap from the given file with the given optional options.
     * @param source source file to read from.
     * @param options optional options like decoding bounds, inSampleSize, etc.
     * @return a Bitmap object.
     */
    fun readBitmap(source: File, options: BitmapFactory.Options? = null) : Bitmap?

    /** Writes the given bitmap into the given file with the given compress format and quality.
     * @param bitmap a source bitmap.
     * @param compressFormat the target image format for output file.
     * @param quality the target image quality for output file (the value of 0-100).
     * @param destination the destination file to save to.
     */
    fun writeBitmap(bitmap: Bitmap, compressFormat: Bitmap.CompressFormat, quality: Int, destination: File)
}

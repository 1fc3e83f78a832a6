package encryption

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import io.gallero.sdk.exceptions.crypto.SourceFileDoesNotExistException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import logging.Log2
import util.FileUtils
import util.StreamUtils

/**
 * This plain non-encrypted implementation of [ImageFileIOProcessor] supports simple unencrypted file operations.
 */
class PlainImageFileIOProcessor(private val context: Context) : ImageFileIOProcessor {

    /** Indicates the encryption status. */
    private var encrypted = false
    private val logger = Log2.getLogger()

    /** returns an InputStream to read encrypted or plain data from the sourceFile file.
     * @param sourceFile file to read from.
     * @return returns an InputStream to read encrypted or plain data from the sourceFile file.
     */
    override fun openInputStream(sourceFile: File): InputStream {
        return FileInputStream(sourceFile)
    }

    /**
     * returns a decoded image from the source uri.
     */
    override fun readBitmap(sourceUri: Uri, options: BitmapFactory.Options?) : Bitmap? {
        // we need to check if the file exists.
        if (!File(sourceUri.path).exists())
            throw SourceFileDoesNotExistException()

        return BitmapFactory.decodeFile(sourceUri.path, options)
    }

    /**
     * returns a decoded image from the source file.
     */
    override fun readBitmap(source: File, options: BitmapFactory.Options?) = readBitmap(Uri.fromFile(source), options)

    /** Writes the byte array into the output file.
     */
    override fun writeBytes(byteArray: ByteArray, destination: File) {
        // remove an existing destination first.
        if (destination.exists())
            FileUtils.deleteFile(destination)
        FileUtils.writeBytesToFile(destination, byteArray)
    }

    override fun readBytes(source: File) : ByteArray? {
        if (!source.exists())
            throw SourceFileDoesNotExistException()

        return FileUtils.readFileBytes(source)
    }

    /** Returns the private member indicating the encryption status.
     */
    override fun isEncrypted(): Boolean = encrypted

    /** writes the given bitmap into the predefined output file
     * @param bitmap bitmap image to write out
     * @param compressFormat Bitmap.CompressFormat for the target output image.
     * @param quality the target image quality for the output image (0-100).
     * @param destination output file to write to.
     */
    override fun writeBitmap(bitmap: Bitmap, compressFormat: Bitmap.CompressFormat, quality: Int, destination: File) {

        // remove an existing destination first.
        if (destination.exists())
            FileUtils.deleteFile(destination)

        var outputStream: FileOutputStream? = null
        try {
            outputStream = FileOutputStream(destination) // will write into output file.
            bitmap.compress(compressFormat, quality, outputStream)
        } finally {
            StreamUtils.closeQuietly(outputStream)
        }
    }

    /** returns an OutputStream to output plain data into the destinationFile.
     * @param destinationFile file to write the plain data into.
     * @return returns an OutputStream to output plain data.
     */
    override fun openOutputStream(destinationFile: File): OutputStream {
        return FileOutputStream(destinationFile)
    }
}

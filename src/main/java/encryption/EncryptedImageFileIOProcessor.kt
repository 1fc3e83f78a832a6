package encryption

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.MasterKey
import io.gallero.sdk.exceptions.crypto.SourceFileDoesNotExistException
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import util.FileUtils
import util.StreamUtils

/**
 * A file IO Processor based on the secure EncryptedFile api of the Android Jetpack Security library.
 * @property context Application context is required to use the security API.
 */
class EncryptedImageFileIOProcessor(private val context: Context) : ImageFileIOProcessor {

    /** Master key for reading/writing the encrypted file. */
    private var masterKey : MasterKey? = null
    /** Indicates if any output for input stream is encrypted or not. */
    private val encrypted = true

    /**
     * This init block will always initialize the MasterKey instance.
     */
    init {
        masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
    }

    /** returns an InputStream to read encrypted data from the sourceFile file.
     * @param sourceFile file to read from.
     * @return returns an InputStream to read encrypted data from the sourceFile file.
     */
    override fun openInputStream(sourceFile: File): InputStream {
        val encryptedFile = EncryptedFile.Builder(context, sourceFile, masterKey!!,
            EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB).build()

        return encryptedFile.openFileInput()
    }

    /**
     * returns a decoded image from the source uri.
     */
    override fun readBitmap(sourceUri: Uri, options: BitmapFactory.Options?): Bitmap? {
        // we need to check if the file exists.
        if (!File(sourceUri.path).exists())
            throw SourceFileDoesNotExistException()

        openInputStream(File(sourceUri.path)).use {
            return BitmapFactory.decodeStream(it, null, options)
        }
    }

    /**
     * returns a decoded image from the source file.
     */
    override fun readBitmap(source: File, options: BitmapFactory.Options?) = readBitmap(Uri.fromFile(source), options)

    /** Writes the byte array into the output file encrypted.
     */
    override fun writeBytes(byteArray: ByteArray, destination: File) {
        // remove an existing destination first.
        if (destination.exists())
            FileUtils.deleteFile(destination)

        openOutputStream(destination).use {
            it.write(byteArray)
            it.flush()
            it.close()
        }
    }

    override fun readBytes(source: File): ByteArray? {
        if (!source.exists())
            throw SourceFileDoesNotExistException()

        openInputStream(File(source.path)).use {
            return it.readBytes()
        }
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

        var bo: ByteArrayOutputStream? = null
        try {
            bo = ByteArrayOutputStream()
            bitmap.compress(compressFormat, quality, bo)
            // will save encrypted.
            writeBytes(bo.toByteArray(), destination)
        } finally {
            StreamUtils.closeQuietly(bo)
        }
    }

    /** returns an OutputStream to output encrypted data into the destinationFile.
     * @param destinationFile file to write the encrypted data into.
     * @return returns an OutputStream to output encrypted data.
     */
    override fun openOutputStream(destinationFile: File): OutputStream {
        val encryptedFile = EncryptedFile.Builder(context, destinationFile, masterKey!!,
            EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB).build()

        return encryptedFile.openFileOutput()
    }
}

package encryption

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import io.gallero.sdk.exceptions.crypto.EncryptionArgumentsException
import io.gallero.sdk.exceptions.crypto.SourceFileDoesNotExistException
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import logging.Log2
import util.FileUtils
import util.StreamUtils

/**
 * A file IO Processor based on AES/CBC cipher streams with a key derived from a password.
 * @param password a given password to use for cipher inout/output stream which will be used to derive a valid key.
 * @param encrypterMode the cipher key size (128 or 256 bit).
 * @property encrypted if this implementation support encryption (true in this class).
 * @property iv the initialization vector used for the cipher.
 * @property salt a salt making the key derivation process more secure.
 * @property iterations the number of key iterations making the key derivation process more secure.
 * @property secretKey the derived encryption (SecretKey instance) key used for the encrypted operations.
 * @property encrypterMode the selected initializer enum key size for AES (128 or 256) to use in this instance.
 * @throws EncryptionArgumentsException if the iv has invalid length.
 */
class AesEncryptedImageFileIOProcessor(password: String, private val encrypterMode: KeySize) : ImageFileIOProcessor {

    /**
     * This enum provides list of available AES cbc supported keys.
     * - AES128 provides 128 bit key size
     * - AES256 provides 256 bit key size
     * @property keySize provides the selected key size for the enum item (in bytes).
     */
    enum class KeySize(val keySize: Int) {
        AES128(16),  // 128 bits
        AES256(32)   // 256 bits
    }
    /**
     * An instance to the hold the derived secret key defined by the password.
     */
    private var secretKey : SecretKey? = null
    private val encrypted : Boolean = true
    private val iv = "ExampleApp rocks".toByteArray()
    private val salt : ByteArray = "ExampleApp rocks".toByteArray()
    private val iterations = 5000

    init {
        // let's generate the secret key from the given password.
        secretKey = deriveKey(password)
        // the initialization vector length must be 16 bytes.
        if (getIv().size != 16) {
            throw EncryptionArgumentsException("AESEncryptedImageFileIOProcessor: initialization vector length must be 16.")
        }
    }

    /**
     * Derive a 128 or 256 bit Key from the given password. For security reasons we use a salt and an iterating mechanism.
     * @param password input password from which the key is derived.
     * @return a derived secret key from the given password.
     */
    private fun deriveKey(password: String): SecretKey? {
        try {
            val spec = PBEKeySpec(password.toCharArray(), getSalt(), iterations, encrypterMode.keySize * 8)
            val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            val encoded = factory.generateSecret(spec).encoded
            return SecretKeySpec(encoded, "AES")
        } catch (e: NoSuchAlgorithmException) {
            Log2.getLogger().logException(e)
        }
        return null
    }

    /** Returns the private member indicating the encryption status.
     */
    override fun isEncrypted(): Boolean = encrypted

    /** returns an InputStream to read encrypted data from the sourceFile file.
     * @param sourceFile file to read from.
     * @return returns an InputStream to read encrypted data from the sourceFile file.
     */
    override fun openInputStream(sourceFile: File): InputStream {
        val fileReader = FileInputStream(sourceFile)
        val ips = IvParameterSpec(getIv())
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ips)
        return CipherInputStream(fileReader, cipher)
    }

    /**
     * returns a decoded image from the source encryptedSourceUri.
     */
    override fun readBitmap(encryptedSourceUri: Uri, options: BitmapFactory.Options?): Bitmap? {
        // we need to check if the file exists.
        if (!File(encryptedSourceUri.path).exists())
            throw SourceFileDoesNotExistException()

        try {
            openInputStream(File(encryptedSourceUri.path)).use {
                return BitmapFactory.decodeStream(it, null, options)
            }
        } catch (e: NoSuchAlgorithmException) {
            Log2.getLogger().logException(e)
        }
        return null
    }

    /**
     * returns a decoded image from the source encryptedSource file.
     */
    override fun readBitmap(encryptedSource: File, options: BitmapFactory.Options?) = readBitmap(Uri.fromFile(encryptedSource), options)

    /** Writes the byte array into the output file encrypted.
     */
    override fun writeBytes(byteArray: ByteArray, destination: File) {
        // remove an existing destination first.
        if (destination.exists())
            FileUtils.deleteFile(destination)

        try {
            openOutputStream(destination).use {
                it.write(byteArray)
                it.flush()
                it.close()
            }
        } catch (e: NoSuchAlgorithmException) {
            Log2.getLogger().logException(e)
        }
    }

    /** We read the encrypted source and decrypt it. Returning the result as ByteArray.
     *
     * @return class reads the encrypted source and decrypts it and returns it as byte array.
     * @throws SourceFileDoesNotExistException if the source file doesn't exist.
     */
    override fun readBytes(encryptedSource: File) : ByteArray? {
        if (!encryptedSource.exists())
            throw SourceFileDoesNotExistException()

        try {
            openInputStream(encryptedSource).use {
                return it.readBytes()
            }
        } catch (e: NoSuchAlgorithmException) {
            Log2.getLogger().logException(e)
        }
        return null
    }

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
        val fos = FileOutputStream(destinationFile)
        val ips = IvParameterSpec(getIv())
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ips)
        return CipherOutputStream(fos, cipher)
    }

    /** returns the initialization vector.
     * @return returns a copy of the initialization vector.
     */
    fun getIv(): ByteArray = iv.copyOf()

    /** returns the salt applied to the key derivation.
     * @return returns a copy of the salt used for better security.
     */
    fun getSalt(): ByteArray = salt.copyOf()

    companion object
}

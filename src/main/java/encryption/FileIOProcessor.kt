package encryption

import java.io.File
import java.io.InputStream
import java.io.OutputStream

/**
 * This interface is designed to open encrypted as well as simple unencrypted file streams based on your needs.
 * There is also a function to query to see if the file stream direction is encrypted.
 */
interface FileIOProcessor {

    /** returns an InputStream to read encrypted or plain data from the sourceFile file.
     * @param sourceFile file to read from.
     * @return returns an InputStream to read encrypted or plain data from the sourceFile file.
     */
    fun openInputStream(sourceFile: File): InputStream

    /** Writes the given data encrypted or plain to the given destination.
     * @param byteArray data to write to destination.
     * @param destination file to save data to.
     */
    fun writeBytes(byteArray: ByteArray, destination: File)

    /** Read bytes from file into the ByteArray.
     * @param source the source file to read from.
     *
     * @return the byte array from the file.
     */
    fun readBytes(source : File) : ByteArray?

    /** A simple query to see if the output or input is encrypted or not.
     * @return true if the underlying streams are in any way encrypted, false otherwise.
     */
    fun isEncrypted() : Boolean

    /** returns an OutputStream to write encrypted or plain data to the given destination.
     * @param destinationFile target to save output to.
     * @return an OutputStream to write encrypted or plain data to the given destination.
     */
    fun openOutputStream(destinationFile : File) : OutputStream
}

package app.util

import java.io.File
import java.io.InputStream

/**
 * The SDK's file helpers. util.FileUtils, app.files.FileUtils and t9.FileUtils are
 * other names for this object. Failures throw IOException, unlike the Boolean results of File.
 */
object FileUtils {

    /**
     * Deletes a file or a whole directory tree; false if anything could not be deleted.
     */
    @JvmStatic
    fun deleteRecursively(file: File): Boolean = file.deleteRecursively()

    /**
     * Deletes one file; throws IOException if it is missing or cannot be deleted.
     */
    @JvmStatic
    fun deleteFile(file: File) = org.apache.commons.io.FileUtils.forceDelete(file)

    @JvmStatic
    fun delete(file: File) = deleteFile(file)

    /**
     * The file named by the path segments under the directory, e.g. (dir, "a", "b") is dir/a/b.
     */
    @JvmStatic
    fun resolveFile(directory: File, vararg names: String): File =
        org.apache.commons.io.FileUtils.getFile(directory, *names)

    /**
     * Copies the content of the source to the destination file, creating its parent directories.
     */
    @JvmStatic
    fun copyFile(source: File, destination: File) =
        org.apache.commons.io.FileUtils.copyFile(source, destination)

    /**
     * Copies the stream to the destination file and closes the stream.
     */
    @JvmStatic
    fun copyStreamToFile(source: InputStream, destination: File) =
        org.apache.commons.io.FileUtils.copyInputStreamToFile(source, destination)

    @JvmStatic
    fun writeBytesToFile(destination: File, bytes: ByteArray) = destination.writeBytes(bytes)

    @JvmStatic
    fun readFileBytes(source: File): ByteArray = source.readBytes()

    /**
     * Creates the directory and its missing parents; an existing directory is fine.
     */
    @JvmStatic
    fun createDirectory(directory: File) = org.apache.commons.io.FileUtils.forceMkdir(directory)

    @JvmStatic
    fun deleteDirectory(directory: File) = org.apache.commons.io.FileUtils.deleteDirectory(directory)

    /**
     * Moves the directory; throws IOException if the destination already exists.
     */
    @JvmStatic
    fun moveDirectory(source: File, destination: File) =
        org.apache.commons.io.FileUtils.moveDirectory(source, destination)
}

package t9

import java.io.File

/**
 * The file helpers under their obfuscated name: h deletes a directory tree, i deletes one file.
 */
object b_2 {
    fun h(directory: File) = FileUtils.deleteDirectory(directory)

    fun i(file: File) = FileUtils.deleteFile(file)
}

package app.util

import org.apache.commons.io.FilenameUtils

/**
 * File name parts; util.FileNameUtils and t9.FileNameUtils are other names for this object.
 */
object FileNameUtils {

    /**
     * "dir/scan (1).jpg" gives "scan (1)".
     */
    @JvmStatic
    fun getBaseName(fileName: String): String = FilenameUtils.getBaseName(fileName)

    /**
     * "dir/scan.jpg" gives "jpg"; a name without an extension gives "".
     */
    @JvmStatic
    fun getExtension(fileName: String): String = FilenameUtils.getExtension(fileName)

    /**
     * "dir/scan.jpg" gives "dir/scan".
     */
    @JvmStatic
    fun getWithoutExtension(path: String): String = FilenameUtils.removeExtension(path)
}

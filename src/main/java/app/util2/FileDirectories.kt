/*
 * Locates or creates directories, returning either a success flag or the File itself; the
 * File-returning methods turn any failure into a FileAccessException.
 */
package app.util2

import android.content.Context
import android.text.TextUtils
import io.gallero.sdk.exceptions.files.FileAccessException
import java.io.File
import java.util.regex.Pattern

internal object FileDirectories {
    private val INVALID_FILENAME_PATTERN = Pattern.compile("[\\\\|?*<\\\">+\\[\\]/':]", Pattern.CASE_INSENSITIVE)

    /**
     * Declared to return File although it always throws, so callers can use it as the value of a
     * return or of an if-else branch.
     */
    private fun throwExternalDirUnavailable(): File {
        throw FileAccessException("can't get external directory")
    }

    @JvmStatic
    fun ensureDirectory(directoryPath: String?): Boolean {
        if (TextUtils.isEmpty(directoryPath)) {
            return false
        }
        val destDir = File(directoryPath)
        // mkdirs also creates missing parents; the result is false only when the path is absent
        // and could not be created.
        return destDir.exists() || destDir.mkdirs()
    }


    @JvmStatic
    fun getFilesSubdirectory(context: Context, directoryName: String?): File {
        val filesDir: File? = try {
            // getFilesDir() may throw a NullPointerException; treat it as unavailable
            context.filesDir
        } catch (e: NullPointerException) {
            null
        }
        if (filesDir == null)
            return throwExternalDirUnavailable()

        val internalStorage = File(filesDir, directoryName)
        // An existing directory is reused; otherwise creation must succeed or the method throws.
        if (!internalStorage.exists() && !internalStorage.mkdirs())
            return throwExternalDirUnavailable()
        return internalStorage
    }

    @JvmStatic
    fun getOrCreateSubdirectory(parentDirPath: String?, directoryName: String?): File {
        val parentDir = File(parentDirPath)
        val dir = File(parentDir, directoryName)
        return if (dir.exists() || dir.mkdirs()) {
            dir
        } else {
            throwExternalDirUnavailable()
        }
    }
}

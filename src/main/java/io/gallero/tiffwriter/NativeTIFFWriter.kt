/*
 * Encodes TIFF data through JNI-bound native functions, either from in-memory Bitmaps or from
 * image files given by path. The public overloads turn File objects into path strings, pass the
 * parameters through unchanged, and either return the encoded bytes or write to a target path and
 * report a Boolean.
 */
package io.gallero.tiffwriter

import android.graphics.Bitmap
import io.gallero.tiffwriter.model.TIFFWriterParameters
import java.io.File

class NativeTIFFWriter {

    private external fun writeTIFF(bitmaps: Array<Bitmap>, targetFilePath: String, parameters: TIFFWriterParameters): Boolean

    private external fun writeTIFFToBuffer(bitmaps: Array<Bitmap>, parameters: TIFFWriterParameters): ByteArray

    private external fun writeTIFFFromFilePaths(sourceFilePaths: Array<String>, targetFilePath: String, parameters: TIFFWriterParameters): Boolean

    private external fun writeTIFFFromFilePathsToBuffer(sourceFilePaths: Array<String>, parameters: TIFFWriterParameters): ByteArray


    /**
     * The overloads without a target File return the native result as a byte array. The ones with
     * a target report only the Boolean returned by the native writer.
     */
    fun writeTIFFFromImages(images: Array<Bitmap>, parameters: TIFFWriterParameters): ByteArray {
        return writeTIFFToBuffer(images, parameters)
    }

    fun writeTIFFFromImages(images: Array<Bitmap>, targetFile: File, parameters: TIFFWriterParameters): Boolean {
        return writeTIFF(images, targetFile.path, parameters)
    }

    fun writeTIFFFromFiles(sourceFiles: List<File>, parameters: TIFFWriterParameters): ByteArray {
        // Paths keep the list's order, so the native call receives the files in the same sequence
        // as sourceFiles.
        val filePaths = sourceFiles.map { it.path }.toTypedArray()
        return writeTIFFFromFilePathsToBuffer(filePaths, parameters)
    }

    fun writeTIFFFromFiles(sourceFiles: List<File>, targetFile: File, parameters: TIFFWriterParameters): Boolean {
        val filePaths = sourceFiles.map { it.path }.toTypedArray()
        return writeTIFFFromFilePaths(filePaths, targetFile.path, parameters)
    }

}

/*
 * Checks the Kotlin side of the TIFF writer: the four write calls, from bitmaps or files into a
 * byte array or a target file, and the code-to-enum lookups of the option types. The native
 * library is loaded in init, which JUnit runs for each test instance.
 */
package io.gallero.tiffwriter

import android.graphics.Bitmap
import io.gallero.tiffwriter.model.TIFFWriterCompressionOptions
import io.gallero.tiffwriter.model.TIFFWriterParameters
import io.gallero.tiffwriter.model.TIFFWriterUserDefinedFieldType
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NativeTIFFWriterTest {

    init {
        // A repeat load of the same library name is ignored; a missing library throws
        // UnsatisfiedLinkError.
        System.loadLibrary("jpgt")
    }

    private val dir = RuntimeEnvironment.getApplication().cacheDir
    /**
     * One parameter set, with no user-defined fields, is shared by all four calls.
     */
    private val parameters = TIFFWriterParameters(0, 300, TIFFWriterCompressionOptions.COMPRESSION_CCITTFAX4, arrayListOf())

    // The engine stand-in writes no TIFF: an empty buffer, or false and no target file.
    @Test
    fun tiffFromBitmapsOrFilesIsAnsweredByTheEngine() {
        val writer = NativeTIFFWriter()
        val bitmaps = arrayOf(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888))
        val source = File(dir, "page.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val target = File(dir, "out.tiff")

        assertEquals(0, writer.writeTIFFFromImages(bitmaps, parameters).size)
        assertFalse(writer.writeTIFFFromImages(bitmaps, target, parameters))
        assertEquals(0, writer.writeTIFFFromFiles(listOf(source), parameters).size)
        assertFalse(writer.writeTIFFFromFiles(listOf(source), target, parameters))
        // Checked after both file-writing calls, so neither of them may leave a file at the target
        // path.
        assertFalse(target.exists())
    }

    // Parameter codes: a shared id gives the first constant, an unknown one the default.
    @Test
    fun codesMapToTheirOptions() {
        assertEquals(TIFFWriterCompressionOptions.COMPRESSION_CCITTFAX4, TIFFWriterCompressionOptions.getByCode(4))
        assertEquals(TIFFWriterCompressionOptions.COMPRESSION_ADOBE_DEFLATE, TIFFWriterCompressionOptions.getByCode(8))
        assertEquals(TIFFWriterCompressionOptions.COMPRESSION_NONE, TIFFWriterCompressionOptions.getByCode(99))
        assertEquals(TIFFWriterUserDefinedFieldType.String, TIFFWriterUserDefinedFieldType.getByCode(2))
        assertEquals(TIFFWriterUserDefinedFieldType.NumericInteger, TIFFWriterUserDefinedFieldType.getByCode(-1))
    }
}

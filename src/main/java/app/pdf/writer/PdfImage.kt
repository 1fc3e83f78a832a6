package app.pdf.writer

import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * An image placed on a PDF page: drawn over width x height points from the page's lower-left
 * corner, turned clockwise by rotation degrees. Its file is read only when the PDF is written.
 */
class PdfImage(
        val width: Int,
        val height: Int,
        val rotation: Int,
        val path: String,
        private val streamProvider: InputStreamProvider
) {

    /**
     * Opens the image file, for example through a decrypting file IO processor.
     */
    interface InputStreamProvider {
        @Throws(IOException::class)
        fun openStream(file: File): InputStream
    }

    @Throws(IOException::class)
    fun readBytes(): ByteArray = streamProvider.openStream(File(path)).use { it.readBytes() }
}

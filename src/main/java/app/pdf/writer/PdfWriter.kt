package app.pdf.writer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.FilterOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Locale

/**
 * Writes a PDF of image pages. Call newPage, then addImage for what goes on that page, and
 * writeTo once all pages are added. JPEG files are embedded as they are (DCTDecode); any other
 * image that android.graphics can decode is re-encoded as JPEG first.
 */
class PdfWriter {

    private class Page(val width: Int, val height: Int) {
        val images = mutableListOf<PdfImage>()
    }

    /**
     * A JPEG ready to embed: its pixel size and number of colour components.
     */
    private class JpegData(val bytes: ByteArray, val width: Int, val height: Int, val components: Int)

    private val pages = mutableListOf<Page>()

    /**
     * Starts a page of width x height points (1/72 inch).
     */
    fun newPage(width: Int, height: Int) {
        pages.add(Page(width, height))
    }

    /**
     * Adds an image to the page started last.
     */
    fun addImage(width: Int, height: Int, rotation: Int, path: String, streamProvider: PdfImage.InputStreamProvider) {
        val page = pages.lastOrNull() ?: throw IllegalStateException("No page to add the image to; call newPage first")
        page.images.add(PdfImage(width, height, rotation, path, streamProvider))
    }

    /**
     * Writes the whole document. The image files are read here; one that cannot be read or
     * decoded throws IOException. The stream is flushed but not closed.
     */
    @Throws(IOException::class)
    fun writeTo(outputStream: OutputStream) {
        val out = CountingOutputStream(BufferedOutputStream(outputStream))
        val offsets = mutableListOf<Long>()

        // Objects 1 and 2 are the catalog and the page tree; then each page, its content stream
        // and its images, numbered in that order.
        val pageObjects = mutableListOf<Int>()
        var nextObject = 3
        for (page in pages) {
            pageObjects.add(nextObject)
            nextObject += 2 + page.images.size
        }

        out.writeAscii("%PDF-1.4\n")
        // A comment of non-ASCII bytes marks the file as binary.
        out.write(byteArrayOf('%'.code.toByte(), 0xE2.toByte(), 0xE3.toByte(), 0xCF.toByte(), 0xD3.toByte(), '\n'.code.toByte()))

        beginObject(out, offsets)
        out.writeAscii("<< /Type /Catalog /Pages 2 0 R >>\nendobj\n")

        beginObject(out, offsets)
        out.writeAscii("<< /Type /Pages /Kids [" + pageObjects.joinToString(" ") { "$it 0 R" } + "] /Count ${pages.size} >>\nendobj\n")

        pages.forEachIndexed { index, page ->
            val pageObject = pageObjects[index]
            val contentObject = pageObject + 1
            val imageObjects = List(page.images.size) { contentObject + 1 + it }

            beginObject(out, offsets)
            val xObjects = imageObjects.withIndex().joinToString(" ") { "/Im${it.index} ${it.value} 0 R" }
            out.writeAscii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ${page.width} ${page.height}]" +
                    " /Resources << /ProcSet [/PDF /ImageB /ImageC] /XObject << $xObjects >> >>" +
                    " /Contents $contentObject 0 R >>\nendobj\n")

            val content = StringBuilder()
            page.images.forEachIndexed { imageIndex, image ->
                content.append("q ").append(placement(image)).append(" cm /Im").append(imageIndex).append(" Do Q\n")
            }
            beginObject(out, offsets)
            writeStream(out, "", content.toString().toByteArray(Charsets.US_ASCII))

            for (image in page.images) {
                val jpeg = readJpeg(image)
                val colorSpace = if (jpeg.components == 1) "/DeviceGray" else "/DeviceRGB"
                beginObject(out, offsets)
                writeStream(out, "/Type /XObject /Subtype /Image /Width ${jpeg.width} /Height ${jpeg.height}" +
                        " /ColorSpace $colorSpace /BitsPerComponent 8 /Filter /DCTDecode ", jpeg.bytes)
            }
        }

        val xrefOffset = out.count
        out.writeAscii("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n")
        for (offset in offsets) {
            out.writeAscii(String.format(Locale.US, "%010d 00000 n \n", offset))
        }
        out.writeAscii("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xrefOffset\n%%EOF\n")
        out.flush()
    }

    private fun beginObject(out: CountingOutputStream, offsets: MutableList<Long>) {
        offsets.add(out.count)
        out.writeAscii("${offsets.size} 0 obj\n")
    }

    private fun writeStream(out: CountingOutputStream, dictionary: String, data: ByteArray) {
        out.writeAscii("<< $dictionary/Length ${data.size} >>\nstream\n")
        out.write(data)
        out.writeAscii("\nendstream\nendobj\n")
    }

    /**
     * The transformation that maps the image's unit square onto its box on the page, turned
     * clockwise by the image's rotation.
     */
    private fun placement(image: PdfImage): String {
        val w = image.width
        val h = image.height
        return when ((image.rotation % 360 + 360) % 360) {
            0 -> "$w 0 0 $h 0 0"
            90 -> "0 ${-h} $w 0 0 $h"
            180 -> "${-w} 0 0 ${-h} $w $h"
            270 -> "0 $h ${-w} 0 $w 0"
            else -> throw IllegalArgumentException("Rotation must be a multiple of 90 degrees: ${image.rotation}")
        }
    }

    @Throws(IOException::class)
    private fun readJpeg(image: PdfImage): JpegData {
        val bytes = image.readBytes()
        // Grey and RGB JPEGs go in as they are; anything else is decoded and re-encoded.
        parseJpeg(bytes)?.let { if (it.components == 1 || it.components == 3) return it }

        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                ?: throw IOException("Cannot decode image ${image.path}")
        val encoded = ByteArrayOutputStream()
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, encoded)) {
                throw IOException("Cannot encode image ${image.path} as JPEG")
            }
        } finally {
            bitmap.recycle()
        }
        return parseJpeg(encoded.toByteArray()) ?: throw IOException("Cannot encode image ${image.path} as JPEG")
    }

    /**
     * Reads the size and component count from the JPEG's frame header, or returns null when the
     * bytes are not a JPEG.
     */
    private fun parseJpeg(bytes: ByteArray): JpegData? {
        fun byteAt(i: Int) = bytes[i].toInt() and 0xFF
        fun shortAt(i: Int) = (byteAt(i) shl 8) or byteAt(i + 1)

        if (bytes.size < 4 || byteAt(0) != 0xFF || byteAt(1) != 0xD8) return null
        var i = 2
        while (i + 3 < bytes.size) {
            if (byteAt(i) != 0xFF) return null
            val marker = byteAt(i + 1)
            when {
                // Fill bytes before a marker
                marker == 0xFF -> { i++; continue }
                // Markers without a length
                marker == 0x01 || marker in 0xD0..0xD7 -> { i += 2; continue }
                // Start of scan: no frame header came before it
                marker == 0xDA || marker == 0xD9 -> return null
            }
            val length = shortAt(i + 2)
            // SOF0 to SOF15, except DHT (C4), JPG (C8) and DAC (CC)
            if (marker in 0xC0..0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                if (i + 9 >= bytes.size) return null
                val height = shortAt(i + 5)
                val width = shortAt(i + 7)
                val components = byteAt(i + 9)
                if (width == 0 || height == 0) return null
                return JpegData(bytes, width, height, components)
            }
            i += 2 + length
        }
        return null
    }

    private class CountingOutputStream(out: OutputStream) : FilterOutputStream(out) {
        var count = 0L
            private set

        override fun write(b: Int) {
            out.write(b)
            count++
        }

        override fun write(b: ByteArray, off: Int, len: Int) {
            out.write(b, off, len)
            count += len
        }

        fun writeAscii(text: String) = write(text.toByteArray(Charsets.US_ASCII))
    }
}

/*
 * Reads a PDF the SDK wrote, checking its structure on the way. The constructor checks header and
 * end marker, walks the cross-reference table and records each object's byte offset in objects,
 * asserting that the object really starts there. The lazy pages then go from the trailer's Root to
 * the catalog, the page tree and each kid page, and take the MediaBox, the Im0 image's size and
 * its stream bytes. The text is decoded as ISO_8859_1, one char per byte, so string indexes equal
 * byte offsets and stream() can cut the raw bytes by them.
 */
package app.pdf.writer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import java.io.File

/**
 * Test helper: a plain reader of the PDFs the SDK writes. It follows the cross-reference table
 * from the trailer to the catalog, the page tree and each page's image, and fails on any broken
 * offset or length on the way.
 */
class PdfParse(private val bytes: ByteArray) {

    class Page(val width: Float, val height: Float, val imageWidth: Int, val imageHeight: Int, val imageData: ByteArray)

    private val text = String(bytes, Charsets.ISO_8859_1)
    private val objects = mutableMapOf<Int, Int>()

    init {
        assertTrue("PDF header", text.startsWith("%PDF-1."))
        assertTrue("PDF end", text.trimEnd().endsWith("%%EOF"))
        /**
         * The regex is anchored to the end of the file, so it takes the xref offset from the last
         * startxref.
         */
        val startXref = Regex("startxref\\s+(\\d+)\\s+%%EOF\\s*$").find(text)!!.groupValues[1].toInt()
        /**
         * Only a table starting at object 0 is accepted; "^" is tied to the substring's start, so
         * the table must sit exactly at that offset.
         */
        val xref = Regex("^xref\\s+0 (\\d+)\\s+").find(text.substring(startXref))!!
        val count = xref.groupValues[1].toInt()
        var at = startXref + xref.value.length
        for (number in 0 until count) {
            // Each cross-reference entry is a fixed 20 bytes whose first 10 digits are the offset;
            // with a count of 5, objects 1 to 4 get offsets read from bytes 20 to 99 after the
            // header.
            val entry = text.substring(at, at + 20)
            // Entry 0 is the head of the free list and points at no object, so it is skipped.
            if (number > 0) {
                val offset = entry.substring(0, 10).toInt()
                assertTrue("object $number at its xref offset", text.startsWith("$number 0 obj", offset))
                objects[number] = offset
            }
            at += 20
        }
    }

    /**
     * Ends at the first "endobj" after the start, so an object's text includes its stream and any
     * text up to that keyword.
     */
    private fun body(number: Int): String {
        val start = objects[number] ?: throw AssertionError("no object $number")
        return text.substring(start, text.indexOf("endobj", start))
    }

    /**
     * Takes the first "/key N 0 R" in the given text and returns N; a missing key fails with a
     * NullPointerException.
     */
    private fun ref(dictionary: String, key: String): Int =
        Regex("/$key (\\d+) 0 R").find(dictionary)!!.groupValues[1].toInt()

    private fun stream(number: Int): ByteArray {
        val body = body(number)
        val length = Regex("/Length (\\d+)").find(body)!!.groupValues[1].toInt()
        // The data begins right after "stream" and a single newline; a CRLF after the keyword
        // would put the start one byte off.
        val start = objects[number]!! + body.indexOf("stream\n") + "stream\n".length
        // Checks that /Length is exact: "\nendstream" must follow exactly Length bytes after the
        // data starts.
        assertEquals("endstream after /Length bytes", "\nendstream", text.substring(start + length, start + length + 10))
        return bytes.copyOfRange(start, start + length)
    }

    val pages: List<Page> by lazy {
        val trailer = text.substring(text.lastIndexOf("trailer"))
        val catalog = body(ref(trailer, "Root"))
        assertTrue(catalog.contains("/Type /Catalog"))
        val tree = body(ref(catalog, "Pages"))
        val kids = Regex("/Kids \\[([^\\]]*)]").find(tree)!!.groupValues[1]
        val pageNumbers = Regex("(\\d+) 0 R").findAll(kids).map { it.groupValues[1].toInt() }.toList()
        // /Count has to equal the number of kids, so a tree with nested page-tree nodes would fail
        // here.
        assertEquals(pageNumbers.size, Regex("/Count (\\d+)").find(tree)!!.groupValues[1].toInt())
        pageNumbers.map { number ->
            val page = body(number)
            // The trailing space in "/Type /Page " keeps a /Pages node from matching.
            assertTrue(page.contains("/Type /Page "))
            val box = Regex("/MediaBox \\[0 0 ([\\d.]+) ([\\d.]+)]").find(page)!!.groupValues
            val image = ref(page, "Im0")
            val imageBody = body(image)
            assertTrue(imageBody.contains("/Subtype /Image") && imageBody.contains("/Filter /DCTDecode"))
            // The page's content stream must draw Im0, the image whose size and bytes are
            // returned.
            assertTrue("content draws the image", String(stream(ref(page, "Contents")), Charsets.US_ASCII).contains("/Im0 Do"))
            Page(box[1].toFloat(), box[2].toFloat(),
                Regex("/Width (\\d+)").find(imageBody)!!.groupValues[1].toInt(),
                Regex("/Height (\\d+)").find(imageBody)!!.groupValues[1].toInt(),
                stream(image))
        }
    }

    companion object {
        fun of(file: File) = PdfParse(file.readBytes())
    }
}

/*
 * Tests the three ImageFileIOProcessor kinds on a small bitmap written as PNG: the plain one, the
 * AES one built on a password and key size, and the Jetpack-based one. Each test writes through a
 * processor, then reads the bytes directly and back through the processor, comparing pixels with
 * the source. The Jetpack processor needs FakeAndroidKeyStore installed first, and the @After
 * method removes it again so that no test inherits the provider.
 */
package encryption

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ImageFileIOProcessorTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The first four bytes of the PNG file signature, used to tell a stored plain PNG from an
     * encrypted file.
     */
    private val pngMagic = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())

    /**
     * Red with one blue pixel inside and one green at the last corner, so an image that is
     * shifted, cropped or flipped does not match.
     */
    private fun image(): Bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.RED)
        setPixel(1, 2, Color.BLUE)
        setPixel(7, 5, Color.GREEN)
    }

    private fun pixels(bitmap: Bitmap): IntArray =
        IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }

    private fun assertSameImage(expected: Bitmap, actual: Bitmap?) {
        assertNotNull("no image was read", actual)
        assertEquals(expected.width, actual!!.width)
        assertEquals(expected.height, actual.height)
        assertArrayEquals(pixels(expected), pixels(actual))
    }

    /**
     * Passes when decoding gave no bitmap or a bitmap that differs in size or in any pixel.
     */
    private fun assertNotTheImage(expected: Bitmap, actual: Bitmap?) {
        assertFalse(
            "the image was read",
            actual != null && actual.width == expected.width && actual.height == expected.height &&
                pixels(expected).contentEquals(pixels(actual))
        )
    }

    private fun startsWithPng(file: File) = file.readBytes().take(4) == pngMagic.toList()

    @After
    fun removeKeyStore() {
        FakeAndroidKeyStore.uninstall()
    }

    @Test
    fun plainProcessorWritesAPlainImage() {
        val processor = PlainImageFileIOProcessor(app)
        val file = File(folder.root, "page.png")

        processor.writeBitmap(image(), Bitmap.CompressFormat.PNG, 100, file)

        assertFalse(processor.isEncrypted())
        assertTrue(startsWithPng(file))
        assertSameImage(image(), BitmapFactory.decodeFile(file.path))
        assertSameImage(image(), processor.readBitmap(file))
    }

    @Test
    fun aesProcessorStoresNoReadableImageAndReadsTheSameImageBack() {
        val processor = AesEncryptedImageFileIOProcessor("page password", AesEncryptedImageFileIOProcessor.KeySize.AES256)
        val file = File(folder.root, "page.png")

        processor.writeBitmap(image(), Bitmap.CompressFormat.PNG, 100, file)

        assertTrue(processor.isEncrypted())
        assertFalse(startsWithPng(file))
        assertNotTheImage(image(), BitmapFactory.decodeFile(file.path))
        assertSameImage(image(), processor.readBitmap(file))
        // readBytes gives the decrypted file contents, which start with the PNG signature again.
        assertTrue(startsWithPng(File(folder.root, "plain.png").apply { writeBytes(processor.readBytes(file)!!) }))
    }

    @Test
    fun aesProcessorWithAnotherPasswordOrKeySizeDoesNotGiveTheImage() {
        val file = File(folder.root, "page.png")
        // Written with AES128 so that the second reader below differs only in key size.
        AesEncryptedImageFileIOProcessor("page password", AesEncryptedImageFileIOProcessor.KeySize.AES128)
            .writeBitmap(image(), Bitmap.CompressFormat.PNG, 100, file)

        for (other in listOf(
            AesEncryptedImageFileIOProcessor("another password", AesEncryptedImageFileIOProcessor.KeySize.AES128),
            AesEncryptedImageFileIOProcessor("page password", AesEncryptedImageFileIOProcessor.KeySize.AES256)
        )) {
            // Either outcome is accepted: a failed decryption surfaces as IOException and counts
            // as no image, while any other result must not equal the source image.
            val read = try {
                other.readBitmap(file)
            } catch (e: IOException) {
                null
            }
            assertNotTheImage(image(), read)
        }
    }

    @Test
    fun jetpackProcessorStoresNoReadableImageAndReadsTheSameImageBack() {
        // Has to run before the processor is built, so its key store and key generator come from
        // the in-memory provider.
        FakeAndroidKeyStore.install()
        val processor = EncryptedImageFileIOProcessor(app)
        val file = File(folder.root, "page.png")

        processor.writeBitmap(image(), Bitmap.CompressFormat.PNG, 100, file)

        assertTrue(processor.isEncrypted())
        assertFalse(startsWithPng(file))
        assertNotTheImage(image(), BitmapFactory.decodeFile(file.path))
        // a second instance finds the same master key and keyset
        assertSameImage(image(), EncryptedImageFileIOProcessor(app).readBitmap(file))
    }

    @Test
    fun readingAMissingFileThrowsAnIOException() {
        // Installed before the list is built, because the Jetpack processor needs the key store
        // while it is created.
        FakeAndroidKeyStore.install()
        val missing = File(folder.root, "missing.png")
        for (processor in listOf(
            PlainImageFileIOProcessor(app),
            AesEncryptedImageFileIOProcessor("page password", AesEncryptedImageFileIOProcessor.KeySize.AES256),
            EncryptedImageFileIOProcessor(app)
        )) {
            // Every processor, plain or encrypted, has to throw IOException for a missing file,
            // from both read methods.
            assertThrows(IOException::class.java) { processor.readBitmap(missing) }
            assertThrows(IOException::class.java) { processor.readBytes(missing) }
        }
    }
}

/*
 * Exercises page editing on real files. A PagesKit supplies draft pages, storage and the page
 * editor, and a helper commits a 200x100 capture as a page. Each test edits that page and checks
 * image sizes and files on disk, decoding only their bounds. Editing a page whose images are
 * missing must fail with FileAccessException. The bitmap processor must return a new bitmap, and
 * operations must reject out-of-range values when they are made.
 */
package app.document.processing

import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.RectF
import app.page.Page
import app.page.PageImages.PageImageType
import app.page.PageProcessor
import app.page.PagesKit
import app.page.PagesKit.Companion.image
import app.page.PagesKit.Companion.jpeg
import app.page.PagesKit.Companion.pixels
import app.util2.PolygonUtils
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.exceptions.files.FileAccessException
import io.gallero.sdk.process.CropOperation
import io.gallero.sdk.process.FilterOperation
import io.gallero.sdk.process.ImageFilterTuneType
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.RotateOperation
import io.gallero.sdk.process.TuneOperation
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Filter, tune, crop, rotate and auto-crop a committed page; process any bitmap.
@RunWith(RobolectricTestRunner::class)
class PageImageProcessorTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own kit.
     */
    private val kit = PagesKit()

    /**
     * Decodes only the header of the file and returns width to height without loading pixels.
     */
    private fun size(file: File) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { BitmapFactory.decodeFile(file.path, it) }.let { it.outWidth to it.outHeight }

    /** A committed page made from a 200x100 capture, as the camera screens make them. */
    private fun page(): Page = kit.draftPages.processImage(
        jpeg(200, 100), 0, 1f, emptyList(), RectF(0f, 0f, 1f, 1f), PageProcessor.Configuration.Size2()
    ).also { kit.pageProcessor.commitDraftPage(it) }

    @Test
    fun filterAndTunesRewriteTheDocumentImageAndPreviewsGoToTheFilterFile() {
        val page = page()
        val tunes = listOf(TuneOperation(ImageFilterTuneType.CONTRAST, 0.5f))

        val filtered = kit.pageEditor.applyFilterAndTunes(page, ImageFilterType.BINARIZED, tunes, 1)
        assertEquals(ImageFilterType.BINARIZED, filtered.filter)
        // The filter and tune rewrite the document image in place, keeping the capture's 200x100.
        assertEquals(200 to 100, size(kit.pageStorage.getDocumentImage(page.pageId)))

        val preview = kit.pageEditor.generatePreview(filtered, ImageFilterType.BINARIZED)
        // Previews scale the 200x100 image so its longer side is 1000, giving 1000x500.
        assertEquals(1000 to 500, preview.width to preview.height)
        val previewFile = kit.pageStorage.getFilteredPreview(page.pageId, ImageFilterType.BINARIZED)
        // The preview file name carries the filter name in lower case.
        assertEquals("filtered_preview_binarized.jpg", previewFile.name)
        assertTrue(previewFile.isFile)

        // Rotating drops the filtered previews and turns the polygon a quarter for each time.
        val square = PolygonUtils.createUnitSquare()
        val rotated = kit.pageEditor.rotatePage(filtered.copy(polygon = square), 1)
        assertFalse(previewFile.exists())
        assertEquals(PolygonUtils.rotatePolygon(square, 270f), rotated.polygon)
        // The whole image stays the whole image, its first corner top left.
        assertEquals(square, rotated.polygon)
    }

    @Test
    fun cropAndRotateKeepsTheDocumentImagesWithinThePageLimit() {
        val page = page().copy(documentImageSizeLimit = Page.ImageSize(50, 400))
        val polygon = listOf(PointF(0f, 0f), PointF(1f, 0f), PointF(1f, 1f), PointF(0f, 1f))

        kit.pageEditor.cropAndRotate(page, 0, polygon)

        // The engine stand-in returns the 200x100 image unchanged; 50 wide is the limit.
        assertEquals(50 to 25, size(kit.pageStorage.getDocumentImage(page.pageId)))
        // Fitting 200 wide into the 50 limit is a factor of 0.25, so 100 high becomes 25, and the
        // 400 height limit does not bind; the unfiltered image gets the same limit.
        assertEquals(50 to 25, size(kit.pageStorage.getUnfilteredDocumentImage(page.pageId)))
        // The original image keeps its full size through the crop.
        assertEquals(200 to 100, size(kit.pageStorage.getOriginalImage(page.pageId)))
    }

    @Test
    fun autoCropTakesTheDetectedContourAndStatus() {
        val page = page()
        // With a 100x100 limit the 200x100 image halves to 100x50, the width being the side that
        // binds.
        val cropped = kit.pageEditor.detectAndCrop(page.copy(documentImageSizeLimit = Page.ImageSize(100, 100)))

        // The detector stand-in finds nothing: no polygon, and the status says so.
        assertEquals(DetectionResult.ERROR_NOTHING_DETECTED, cropped.detectionStatus)
        assertEquals(emptyList<PointF>(), cropped.polygon)
        assertEquals(100 to 50, size(kit.pageStorage.getDocumentImage(page.pageId)))
    }

    @Test
    fun aPageWithoutImagesCannotBeEdited() {
        val missing = Page(pageId = "missing")
        val edits = listOf<() -> Unit>(
            { kit.pageEditor.applyFilter(missing, ImageFilterType.NONE) },
            { kit.pageEditor.generatePreview(missing, ImageFilterType.NONE) },
            { kit.pageEditor.rotatePage(missing, 1) },
            { kit.pageEditor.cropAndRotate(missing, 1, emptyList()) },
            { kit.pageEditor.detectAndCrop(missing) },
        )
        for (edit in edits) {
            try {
                edit()
                // fail throws an AssertionError, which the catch below does not take, so an edit
                // that succeeds fails the test.
                fail("a page without images was edited")
            } catch (expected: FileAccessException) {
            }
        }
    }

    @Test
    fun anyBitmapIsProcessedIntoANewBitmap() {
        val source = image(20, 10)
        val operations = listOf(
            CropOperation(PolygonUtils.createUnitSquare()), FilterOperation(ImageFilterType.BINARIZED),
            TuneOperation(ImageFilterTuneType.BRIGHTNESS, -1f), RotateOperation(90)
        )

        // What SdkFacade.imageProcessor hands out (the facade's own component is per process).
        val result = kit.sdk.imageProcessor().processBitmap(source, operations)!!

        assertNotSame(source, result)
        assertFalse(source.isRecycled)
        // The result holds the same pixels as the source even after crop, filter, tune and rotate,
        // so this checks that a separate bitmap comes back and the source is not recycled.
        assertArrayEquals(pixels(source), pixels(result))
    }

    @Test
    fun operationsRejectValuesOutOfTheirRange() {
        // Brightness -1 and a 90 degree rotation are accepted above; 1.5, 45 and -90 each throw
        // IllegalArgumentException at construction.
        for (make in listOf({ TuneOperation(ImageFilterTuneType.BRIGHTNESS, 1.5f) }, { RotateOperation(45) }, { RotateOperation(-90) })) {
            try {
                make()
                fail("an operation out of range was made")
            } catch (expected: IllegalArgumentException) {
            }
        }
    }
}

package pagesize

import android.graphics.Rect
import android.graphics.RectF
import io.gallero.sdk.process.PDFPageSize
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PageSizesTest {

    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    private fun size(pageSize: PDFPageSize, width: Int, height: Int, rotation: Int = 0): Pair<Float, Float> =
        PageSizes.pageRect(pageSize, Rect(0, 0, width, height), rotation).let { it.width() to it.height() }

    private fun assertSize(expected: Pair<Float, Float>, actual: Pair<Float, Float>) {
        assertEquals(expected.first, actual.first, 0.01f)
        assertEquals(expected.second, actual.second, 0.01f)
    }

    // Each of the seven page sizes, for a portrait image of 1000 x 2000 pixels.
    @Test
    fun eachPageSizeGivesItsPage() {
        Locale.setDefault(Locale.GERMANY)
        assertSize(1000f to 2000f, size(PDFPageSize.FROM_IMAGE, 1000, 2000))
        // Fit into 8.27 x 11.692 in: the height limits, 11.692 * 72 / 2000 = 0.420912.
        assertSize(420.912f to 841.824f, size(PDFPageSize.A4, 1000, 2000))
        assertSize(595.44f to 841.82404f, size(PDFPageSize.FIXED_A4, 1000, 2000))
        // Fit into 8.5 x 10.98 in: 10.98 * 72 / 2000 = 0.39528.
        assertSize(395.28f to 790.56f, size(PDFPageSize.US_LETTER, 1000, 2000))
        assertSize(612f to 790.55994f, size(PDFPageSize.FIXED_US_LETTER, 1000, 2000))
        assertSize(420.912f to 841.824f, size(PDFPageSize.AUTO_LOCALE, 1000, 2000))
        // A ratio of 0.5 is closer to A4 (0.707) than to Letter (0.774).
        assertSize(420.912f to 841.824f, size(PDFPageSize.AUTO, 1000, 2000))
        assertEquals(RectF(0f, 0f, 10f, 20f), PageSizes.pageRect(null, Rect(0, 0, 10, 20), 0))
    }

    // The locale and the image's aspect ratio pick Letter.
    @Test
    fun letterIsChosenForTheUsOrALetterShapedImage() {
        Locale.setDefault(Locale.US)
        assertSize(395.28f to 790.56f, size(PDFPageSize.AUTO_LOCALE, 1000, 2000))
        Locale.setDefault(Locale("en", "US"))
        assertSize(395.28f to 790.56f, size(PDFPageSize.AUTO_LOCALE, 1000, 2000))
        assertSize(612f to 790f, size(PDFPageSize.AUTO, 612, 790))
    }

    // Landscape images, and portrait images turned by 90 or 270 degrees, get landscape pages.
    @Test
    fun landscapeImagesGetLandscapePages() {
        assertSize(841.82404f to 595.44f, size(PDFPageSize.FIXED_A4, 2000, 1000))
        assertSize(790.55994f to 612f, size(PDFPageSize.FIXED_US_LETTER, 1000, 2000, rotation = 90))
        assertSize(841.824f to 420.912f, size(PDFPageSize.A4, 1000, 2000, rotation = 270))
        assertSize(2000f to 1000f, size(PDFPageSize.FROM_IMAGE, 1000, 2000, rotation = 90))
        assertSize(1000f to 2000f, size(PDFPageSize.FROM_IMAGE, 1000, 2000, rotation = 180))
    }
}

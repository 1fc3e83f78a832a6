/*
 * Three Robolectric checks. With the licence refused, each detect method of GalleroBarcodeDetector
 * returns null. The configurator merges its additional config and toCore copies every field.
 * BarcodeResult passes through a Parcel without its bitmap.
 */
package app.barcode

import android.os.Parcel
import app.barcode.scan.AdditionalConfig
import app.barcode.scan.BarcodeFormat
import app.barcode.scan.BarcodeResult
import app.barcode.scan.BarcodeScannerConfig2
import app.barcode.scan.BarcodeScannerConfigurator
import app.barcode.scan.FormattedData
import app.barcode.scan.ScanPoint
import io.gallero.barcodescanner.model.BarcodeType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scanner.RecognisersKit

@RunWith(RobolectricTestRunner::class)
class BarcodeDetectorTest {

    @Test
    fun withTheLicenceRefusedTheDetectorReportsNothing() {
        RecognisersKit.refusedLicence()
        val detector = GalleroBarcodeDetector()
        val nv21 = RecognisersKit.nv21()

        // An 8 by 6 frame. The area call adds rotation 90 and a rectangle inside the frame.
        assertNull(detector.detectInNv21(nv21, 8, 6, 0))
        assertNull(detector.detectInNv21Area(nv21, 8, 6, 90, android.graphics.Rect(1, 1, 5, 5)))
        // RGBA takes four bytes per pixel: 8 * 6 * 4 = 192.
        assertNull(detector.detectInRgba(ByteArray(8 * 6 * 4), 8, 6, 0))
    }

    @Test
    fun theConfiguratorAppliesTheAdditionalConfigAndTheCoreConfigCarriesEveryField() {
        // Only high sensitivity is set in the base config. The lengths come from configure and the
        // rest from defaults.
        val config = BarcodeScannerConfigurator(BarcodeScannerConfig2(highSensitivityEnabled = true))
            .setBarcodeFormats(listOf(BarcodeFormat.QR_CODE, BarcodeFormat.UNKNOWN))
            .configure {
                setMinimumTextLength(4)
                setMaximumTextLength(9)
            }
            .getConfig()
        // 4 and 9 were set above. 10 and true were not set anywhere in this test, so they are the
        // defaults.
        assertEquals(AdditionalConfig(4, 9, 10, true), config.additionalConfig)

        val core = config.toCore()
        // UNKNOWN survives the mapping instead of being dropped.
        assertEquals(listOf(BarcodeType.QR_CODE, BarcodeType.UNKNOWN), core.barcodeFormats)
        assertEquals(true, core.highSensitivityEnabled)
        assertEquals(4, core.minimumTextLength)
        assertEquals(9, core.maximumTextLength)
        assertEquals(10, core.minimum1DQuietZoneSize)
        assertEquals(true, core.gs1DecodingEnabled)
    }

    @Test
    fun aResultGoesThroughAParcelWithItsPointsAndDataButNotItsImage() {
        // The second entry is null to check that nulls keep their index.
        val points = arrayOf<ScanPoint?>(ScanPoint(1f, 2f), null)
        val result = BarcodeResult(
            "text", byteArrayOf(1, 2, 3), points, BarcodeFormat.QR_CODE, null,
            FormattedData("title", "subtitle"), android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888)
        )

        val parcel = Parcel.obtain()
        result.writeToParcel(parcel, 0)
        // Rewinds to the start, since reading would otherwise begin after the written data.
        parcel.setDataPosition(0)
        val back = BarcodeResult.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        assertEquals("text", back.text)
        assertArrayEquals(byteArrayOf(1, 2, 3), back.rawBytes)
        assertSame(BarcodeFormat.QR_CODE, back.barcodeFormat)
        assertEquals(FormattedData("title", "subtitle"), back.formattedData)
        assertNull(back.image)
        // the parcel keeps the points, null entries at their index
        val again = Parcel.obtain()
        back.writeToParcel(again, 0)
        val first = Parcel.obtain()
        result.writeToParcel(first, 0)
        // The copy has no image, yet it writes the same bytes as the original with its bitmap. So
        // the image is never written, while points, null entry included, are.
        assertArrayEquals(first.marshall(), again.marshall())
        first.recycle()
        again.recycle()
    }
}

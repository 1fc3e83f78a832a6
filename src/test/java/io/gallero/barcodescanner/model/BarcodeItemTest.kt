/*
 * Checks how BarcodeItem turns its JSON string into a typed document and its integer code into a
 * BarcodeType, and how a parsed document comes back from a parcel. Every test builds items through
 * item(), so only the JSON and the type code change between cases. The document class is chosen by
 * the JSON's documentFormat key, and a missing key or a label with no matching class yields no
 * document.
 */
package io.gallero.barcodescanner.model

import android.os.Parcel
import app.barcode.scan.DocumentFormat
import com.google.gson.JsonSyntaxException
import io.gallero.barcodescanner.model.aamva.AAMVADocument
import io.gallero.barcodescanner.model.boardingPass.BoardingPassDocument
import io.gallero.barcodescanner.model.swissqr.SwissQRDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BarcodeItemTest {

    /**
     * Builds an item with fixed raw text and bytes; the default code 10 reads back as PDF_417, as
     * the last test shows.
     */
    private fun item(json: String, code: Int = 10) = BarcodeItem("raw", json, byteArrayOf(1, 2), code, null)

    @Test
    fun theDocumentFormatChoosesTheDocumentClassGsonFills() {
        // One entry per format label, each naming the exact class the item must produce; the final
        // assert ties this key set to every DocumentFormat label, so a new format fails here until
        // it is listed.
        val targets = mapOf(
            "DEMedicalPlan" to DEMedicalPlan.DEMedicalPlanDocument::class.java,
            "IDCardPDF417" to IDCardPDF417.IDCardPDF417Document::class.java,
            "AAMVA" to AAMVADocument::class.java,
            "DisabilityCertificate" to DisabilityCertificate.DisabilityCertificateDocument::class.java,
            "VCard" to VCard.VCardDocument::class.java,
            "BoardingPass" to BoardingPassDocument::class.java,
            "SEPA" to SEPA.SEPADocument::class.java,
            "SwissQR" to SwissQRDocument::class.java
        )
        for ((label, type) in targets) {
            // The same minimal JSON serves every label, and only documentFormat changes between
            // runs.
            val result = item("""{"documentFormat":"$label","parsedSuccessful":true,"fields":[{"a":1}]}""").formattedResult!!
            // assertSame on the class rules out a subclass or the base result standing in for the
            // listed type.
            assertSame(type, result.javaClass)
            assertEquals(label, result.documentFormat)
            assertTrue(result.parsedSuccessful)
        }
        // the detector keeps an item when its document format equals an accepted format's label
        assertEquals(DocumentFormat.values().map { it.getLabel() }.toSet(), targets.keys)
    }

    @Test
    fun noJsonNoFormatKeyOrAnUnknownFormatGiveNoDocumentButBrokenJsonThrows() {
        assertNull(item("").formattedResult)
        assertNull(item("""{"parsedSuccessful":true}""").formattedResult)
        assertNull(item("""{"documentFormat":"Receipt"}""").formattedResult)
        // The lambda only constructs the item, so malformed JSON fails in the constructor rather
        // than when formattedResult is read.
        assertThrows(JsonSyntaxException::class.java) { item("""{"documentFormat":""") }
    }

    @Test
    fun aDocumentGoesThroughAParcelAsItsBaseResult() {
        val parcel = Parcel.obtain()
        // Only parsedSuccessful is set here; the SEPA label read back below comes from the
        // document itself.
        parcel.writeParcelable(SEPA.SEPADocument().apply { parsedSuccessful = true }, 0)
        // Rewinds the parcel so the read starts where the write began.
        parcel.setDataPosition(0)
        val back = parcel.readParcelable<BarCodeFormattedResult>(javaClass.classLoader)!!
        parcel.recycle()

        // The read yields the base class, not SEPADocument: the subclass is lost in the parcel,
        // while its format label and flag are kept.
        assertSame(BarCodeFormattedResult::class.java, back.javaClass)
        assertEquals("SEPA", back.documentFormat)
        assertTrue(back.parsedSuccessful)
    }

    @Test
    fun theTypeCodeIsReadBackAsTheTypeTheScannerSentItFor() {
        assertEquals(BarcodeType.PDF_417, item("", 10).type)
        assertEquals(BarcodeType.QR_CODE, item("", 11).type)
        // 9 is no type's code, 18 is UNKNOWN's
        assertEquals(BarcodeType.UNKNOWN, item("", 9).type)
        assertEquals(BarcodeType.UNKNOWN, item("", 18).type)
    }
}

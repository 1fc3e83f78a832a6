/*
 * Tests the conversion of the ID card engine's results into IdScanResult2 and the result's round
 * trip through a Parcel. The first test feeds a mixed list of engine fields and checks how they
 * are split into plain fields, MRZ fields and check digits in input order. The last test loads the
 * native libraries and starts NativeIdCardEngine on blobs in a temporary folder.
 */
package idcard

import android.graphics.Bitmap
import android.os.Parcel
import io.gallero.idcardscanner.IdScanResult
import io.gallero.mrzscanner.model.MRZCheckDigit
import io.gallero.mrzscanner.model.MRZCheckDigitType
import io.gallero.mrzscanner.model.MRZField
import io.gallero.mrzscanner.model.MRZFieldName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scanner.RecognisersKit

@RunWith(RobolectricTestRunner::class)
class IdScanConverterTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val image = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888)

    /**
     * Every field shares one 4x2 bitmap and a confidence of 0.5, so the tests can check that the
     * image and the value are passed through.
     */
    private fun field(type: IdScanResult.Field.Type, text: String?, validated: Boolean = false) =
        IdScanResult.Field(type, image, text, 0.5f, validated)

    @Test
    fun theEngineFieldsAreSplitIntoFieldsMrzFieldsAndCheckDigitsInTheirOrder() {
        val native = IdScanResult(
            IdScanResult.RecognitionStatus.SuccessFound,
            IdScanResult.DocumentType.DePassport,
            listOf(
                field(IdScanResult.Field.Type.Surname, "MUSTER"),
                field(IdScanResult.Field.Type.MRZTravelDocTypeVariant, "P<"),
                field(IdScanResult.Field.Type.MRZCheckDigit, "7", validated = true),
                field(IdScanResult.Field.Type.MRZ, "P<D<<MUSTER"),
                field(IdScanResult.Field.Type.MRZSurname, null),
                field(IdScanResult.Field.Type.MRZCheckDigit, "x"),
                IdScanResult.Field(IdScanResult.Field.Type.Signature, null, null, 0f, false)
            ),
            null
        )

        // The result is expected to keep three of the seven fields; the MRZ-typed fields other
        // than MRZ itself and the check digits move to separate lists.
        val result = IdScanConverter.toScanResult(native)!!

        assertEquals(IdScanResult2.ScanStatus.SuccessFound, result.status)
        assertEquals(IdScanResult2.DocumentType.DePassport, result.documentType)
        assertEquals(
            listOf(
                IdScanResult2.Field.FieldType.Surname to "MUSTER",
                IdScanResult2.Field.FieldType.MRZ to "P<D<<MUSTER",
                IdScanResult2.Field.FieldType.Signature to null
            ),
            result.fields.map { it.type to it.text }
        )
        assertSame(image, result.fields[0].visualSource)
        // a field the engine gives without an image gets an empty one
        assertEquals(1 to 1, result.fields[2].visualSource.width to result.fields[2].visualSource.height)
        assertEquals(0.5f, result.fields[0].textConfidence)
        // The Float 0.5f becomes the Double 0.5 exactly; MRZTravelDocTypeVariant maps to
        // TravelDocType and MRZSurname to LastName, and a null text becomes "".
        assertEquals(
            listOf(MRZField("P<", 0.5, MRZFieldName.TravelDocType), MRZField("", 0.5, MRZFieldName.LastName)),
            result.mrzFields
        )
        // "7" gives digit 7, validated; the non-numeric "x" gives 0, not validated; both get the
        // undefined type and an empty text.
        assertEquals(
            listOf(
                MRZCheckDigit(7, true, MRZCheckDigitType.MRZCheckDigitTypeUndefined, ""),
                MRZCheckDigit(0, false, MRZCheckDigitType.MRZCheckDigitTypeUndefined, "")
            ),
            result.mrzCheckDigits
        )
        assertNull(IdScanConverter.toScanResult(null))
    }

    @Test
    fun aScanResultGoesThroughAParcel() {
        val result = IdScanResult2(
            IdScanResult2.ScanStatus.Success, IdScanResult2.DocumentType.DeIdFront,
            listOf(IdScanResult2.Field(IdScanResult2.Field.FieldType.ID, image, null, 0.25f)),
            listOf(MRZField("L01X00T47", 0.9, MRZFieldName.DocumentCode), null),
            listOf(MRZCheckDigit(3, false, MRZCheckDigitType.MRZCheckDigitTypeUndefined, "")),
            null
        )
        val parcel = Parcel.obtain()
        result.writeToParcel(parcel, 0)
        // Rewinds to the start so the creator reads what was just written.
        parcel.setDataPosition(0)
        val back = IdScanResult2.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        // Fields are left out of this comparison and checked below by type and text only, since
        // the bitmap read back is a separate object.
        assertEquals(result.copy(fields = emptyList()), back.copy(fields = emptyList()))
        assertEquals(listOf(IdScanResult2.Field.FieldType.ID to null), back.fields.map { it.type to it.text })
    }

    @Test
    fun theEngineStartsWithTheSupportedTypesAndFindsNothingInAnEmptyFrame() {
        // The native libraries have to be loaded before the engine is built.
        RecognisersKit.loadNatives()
        val engine = NativeIdCardEngine(RecognisersKit.blobManager(folder.root))
        engine.sharpnessScore = 80f

        assertEquals(IdScanResult2.DocumentType.supportedTypes, engine.acceptedDocumentTypes)
        // A frame of 8 x 6 from RecognisersKit.nv21() gives no result.
        assertNull(engine.scan(RecognisersKit.nv21(), 8, 6, 0, null, true))
    }
}

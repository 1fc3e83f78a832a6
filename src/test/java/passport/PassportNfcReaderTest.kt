/*
 * Covers CleaningLoadCallback's hand-off of a successful read to the wrapped callback, and how DG1
 * and DG2 items turn raw field indexes into field-name enums. The tag comes from Android's
 * test-only Tag.createMockTag and is never connected, so no chip is read. Instead, onSuccess is
 * called by hand with ready-made data.
 */
package passport

import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import io.gallero.nfcscanner.passport.NFCDatagroupDG1FieldName
import io.gallero.nfcscanner.passport.NFCDatagroupDG2FieldName
import io.gallero.nfcscanner.passport.InternalPassportNfcScanner
import io.gallero.nfcscanner.passport.PassportNfcData
import io.gallero.nfcscanner.passport.PassportNfcDg1DataItem
import io.gallero.nfcscanner.passport.PassportNfcDg2DataItem
import io.gallero.nfcscanner.passport.PassportNfcLoadCallback
import io.gallero.nfcscanner.passport.PassportNfcLoadErrorType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scanner.RecognisersKit

@RunWith(RobolectricTestRunner::class)
class PassportNfcReaderTest {

    /** An ISO-DEP tag that has not been connected. */
    private fun isoDep(): IsoDep {
        val isoDepTech = 3
        // createMockTag takes parallel arrays of tech codes and extras, one Bundle per tech;
        // IsoDep.get returns null when the tag lists no ISO-DEP tech.
        val tag = Tag.createMockTag(byteArrayOf(1, 2, 3, 4), intArrayOf(isoDepTech), arrayOf(Bundle()), 0L)
        return IsoDep.get(tag)
    }

    @Test
    fun theCleaningCallbackHandsTheReadDataOn() {
        RecognisersKit.loadNatives()
        // Collects whatever either callback method receives, so the list also shows which one ran.
        val heard = mutableListOf<Any>()
        val scanner = InternalPassportNfcScanner(isoDep(), "L01X00T47", "900315", "310801")
        val data = PassportNfcData(arrayOf(PassportNfcDg1DataItem(2, "L01X00T47")), null, null)

        CleaningLoadCallback(scanner, object : PassportNfcLoadCallback {
            override fun onSuccess(data: PassportNfcData) {
                heard += data
            }

            override fun onError(nfcLoadErrorType: PassportNfcLoadErrorType) {
                heard += nfcLoadErrorType
            }
        }).onSuccess(data)

        // The expected data is a fresh object built with the enum key, so the assert holds only if
        // equality compares items by content and index 2 maps to DocumentNumber.
        assertEquals(listOf<Any>(PassportNfcData(arrayOf(PassportNfcDg1DataItem(NFCDatagroupDG1FieldName.DocumentNumber, "L01X00T47")), null, null)), heard)
    }

    @Test
    fun dataGroupKeysFromTheEngineAreNamedAndUnknownOnesKept() {
        assertEquals(NFCDatagroupDG1FieldName.DocumentType, PassportNfcDg1DataItem(0, "P").key)
        assertEquals(NFCDatagroupDG1FieldName.CheckDigitOptionalData, PassportNfcDg1DataItem(14, "0").key)
        // Comparing whole items shows that index 15 becomes Unknown while its value is kept.
        assertEquals(PassportNfcDg1DataItem(NFCDatagroupDG1FieldName.Unknown, "?"), PassportNfcDg1DataItem(15, "?"))
        assertEquals(NFCDatagroupDG2FieldName.NumberOfImages, PassportNfcDg2DataItem(0, "1").key)
        assertEquals(NFCDatagroupDG2FieldName.Quality, PassportNfcDg2DataItem(20, "0").key)
        assertEquals(NFCDatagroupDG2FieldName.Unknown, PassportNfcDg2DataItem(-1, "").key)
    }
}

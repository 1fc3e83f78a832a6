/*
 * Builds the SDK component the way a host app does and checks that every recogniser, given a blank
 * 8×6 NV21 frame or bitmap, reports nothing while the licence refuses. setUp points the SDK folder
 * preference at the class-wide temporary folder, then runs initialize, resets the facade and takes
 * its component. File-backed tests compare their folders against that root.
 */
package scanner

import android.graphics.Bitmap
import android.graphics.Rect
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import app.di.AppModule
import app.di.SdkComponent
import io.gallero.nfcscanner.passport.PassportNfcData
import io.gallero.nfcscanner.passport.PassportNfcLoadCallback
import io.gallero.nfcscanner.passport.PassportNfcLoadErrorType
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.resetSdkFacade
import io.gallero.sdk.SdkInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import passport.PassportNfcKey
import scanner.cheque.ChequeLicenseHolder
import java.io.File
import java.util.Date

/**
 * Each recogniser as a host app reaches it: SdkInitializer().initialize, then SdkFacade's
 * component. The licence stand-in refuses, so each answers as its unlicensed code says.
 */
@RunWith(RobolectricTestRunner::class)
class RecognisersEntryTest {

    companion object {
        // SdkFacade builds its component once per process, with the first test's Application: one
        // SDK folder serves the whole class.
        @get:ClassRule
        @JvmStatic
        val folder = TemporaryFolder()
    }

    private lateinit var sdk: SdkComponent
    /**
     * 72 zero bytes: 8×6 = 48 luma bytes plus half as many chroma bytes, matching the 8 and 6 that
     * every call passes as width and height.
     */
    private val nv21 = RecognisersKit.nv21()

    @Before
    fun setUp() {
        // Must run before initialize and the facade are built, so the SDK file storage they create
        // resolves to the temporary folder.
        RecognisersKit.useSdkFolder(folder.root)
        // Every test depends on this: with the licence refused, initialize reports an invalid
        // result.
        assertFalse(SdkInitializer().initialize(RecognisersKit.app).isValid)
        resetSdkFacade()
        sdk = SdkFacade(RecognisersKit.app).component!!
    }

    @Test
    fun barcodeDetectionFindsNothing() {
        val bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)
        assertNull(sdk.barcodeDetector().detectInBitmap(bitmap, 0))
        // Rect(0, 0, 4, 4) is a 4×4 area at the top-left of the 8×6 frame, so it lies inside the
        // image.
        assertNull(sdk.barcodeDetector().detectInNv21Area(nv21, 8, 6, 0, Rect(0, 0, 4, 4)))
    }

    @Test
    fun theBarcodeImageFolderIsUnderTheSdkFolderAndCanBeCleared() {
        val storage = sdk.barcodeImageStorage()
        assertEquals(File(folder.root, "barcode_images"), storage.barcodeImagesDirectory)
        File(storage.barcodeImagesDirectory, "a.jpg").writeBytes(byteArrayOf(1))
        // The listing below uses !!, so clearing must empty the folder but keep it, because a
        // deleted folder lists as null and fails the test.
        storage.clearBarcodeImages()
        assertEquals(0, storage.barcodeImagesDirectory.list()!!.size)
    }

    @Test
    fun mrzRecognitionFindsNothing() {
        assertNull(sdk.mrzScanner().recognizeNv21(nv21, 8, 6, 0))
    }

    @Test
    fun healthInsuranceCardRecognitionFindsNothing() {
        assertNull(sdk.hicScanner().recognize(nv21, 8, 6, 0))
    }

    @Test
    fun idCardScanningFindsNothingAndItsResultFolderIsUnderTheSdkFolder() {
        assertNull(sdk.idCardScanner().scan(nv21, 8, 6, 0, null, true))
        assertEquals(File(folder.root, "id_scan_results"), sdk.idCardFileStorage().idScanResultsDirectory)
    }

    @Test
    fun licencePlateScanningFindsNothing() {
        assertNull(sdk.licensePlateScanner().scanFrame(nv21, 8, 6, 0, null))
    }

    @Test
    fun genericTextRecognitionFindsNothing() {
        assertNull(sdk.genericTextRecognizer().recognize(nv21, 8, 6, 0, null))
    }

    @Test
    fun disabilityCertificateRecognitionFindsNothing() {
        assertNull(sdk.dcRecognizer().recognizeNv21(nv21, 8, 6, 0))
    }

    @Test
    fun payFormRecognitionFindsNothing() {
        assertNull(sdk.payFormRecognizer.recognizeForm(nv21, 8, 6, 0))
        assertNull(sdk.payFormRecognizer.detectForm(nv21, 8, 6, 0))
    }

    @Test
    fun theChequeRecognizerIsOnlyTheLicenceHolder() {
        // The recogniser comes from AppModule directly, given the component's licence and blob
        // managers, and with the licence refused it is only the licence holder.
        val recognizer = AppModule().provideChequeRecognizer(sdk.sapManager(), sdk.blobManager())
        assertTrue(recognizer is ChequeLicenseHolder)
    }

    @Test
    fun multipleObjectsDetectionFindsNothing() {
        // This detector answers with a collection, so finding nothing gives an empty one rather
        // than null.
        assertTrue(sdk.multipleObjectsDetector().detectOnNV21(nv21, 8, 6, 0).isEmpty())
    }

    @Test
    fun aPassportReadIsNotGatedAndReportsTheUnconnectedTag() {
        // A mock tag has no device behind it, so the read can only fail on I/O.
        val tag = Tag.createMockTag(byteArrayOf(1, 2, 3, 4), intArrayOf(3), arrayOf(Bundle()), 0L)
        // Set from the callback. The assertion right after read relies on the callback having run
        // before read returns.
        var error: PassportNfcLoadErrorType? = null
        sdk.passportNfcScanner().read(IsoDep.get(tag), PassportNfcKey("L01X00T47", Date(0), Date(0)), object : PassportNfcLoadCallback {
            override fun onSuccess(data: PassportNfcData) {}
            override fun onError(nfcLoadErrorType: PassportNfcLoadErrorType) {
                error = nfcLoadErrorType
            }
        })
        // IO_ERROR rather than a licence error shows the read went ahead even though the licence
        // was refused.
        assertEquals(PassportNfcLoadErrorType.IO_ERROR, error)
        assertEquals(File(folder.root, "nfc_passport_scan_results"), sdk.nfcPassportFileStorage().nfcPassportScanResultsDirectory)
    }
}

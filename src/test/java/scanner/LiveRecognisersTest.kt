/*
 * Feeds one small preview frame to each live frame handler while RecognisersKit has the licence
 * refused, and checks how each handler reports it. Every handler gets a result handler that
 * records its name only for a Failure carrying a LicenseError, so the recorded list shows which
 * handlers reported the error and in what order. The second test covers the ID card handler's
 * constructor check. It also covers the enabled switch, which makes a handler skip frames without
 * calling its result handlers.
 */
package scanner

import android.graphics.Rect
import app.barcode.BarcodeFrameHandler
import app.barcode.LicenseOnlyBarcodeDetector
import app.camera.FrameHandler
import app.camera.Result
import app.detection.multipleobjects.MultipleObjectsFrameHandler
import app.licenseplate.LicensePlateFrameHandler
import app.licenseplate.StubLicensePlateScanner
import app.mrz.MrzFrameHandler
import app.mrz.NullMrzRecognizer
import app.ocr3.GenericTextFrameHandler
import app.ocr3.NoOpTextScanner
import healthcard.HealthInsuranceCardFrameHandler
import healthcard.SapHicScanner
import idcard.IdCardScannerFrameHandler
import idcard.StubIdCardScanner
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.LicenseError
import io.gallero.sdk.exceptions.idcard.IdCardScannerConfigurationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveRecognisersTest {

    /**
     * One frame object is shared by every handleFrame call in both tests.
     */
    private val frame = FrameHandler.PreviewFrame(
        RecognisersKit.nv21(), 8, 6, 90, Rect(1, 1, 7, 5), null, 0, 0
    )

    @Test
    fun withTheLicenceRefusedEveryFrameHandlerReportsALicenceErrorAndLetsTheFrameGo() {
        // Set before any handler is built or fed.
        RecognisersKit.refusedLicence()
        val heard = mutableListOf<String>()
        // A success or any other error leaves no name and breaks the final assert; note answers
        // true for every result it sees.
        fun note(name: String, result: Result<*, *>): Boolean {
            if (result is Result.Failure && result.error is LicenseError) heard += name
            return true
        }

        val barcode = BarcodeFrameHandler(LicenseOnlyBarcodeDetector(null))
        barcode.addResultHandler { note("barcode", it) }
        val mrz = MrzFrameHandler(NullMrzRecognizer(null))
        mrz.addHandler(object : MrzFrameHandler.MrzResultHandler {
            override fun handle(result: Result<io.gallero.mrzscanner.model.MRZRecognitionResult?, LicenseError>) = note("mrz", result)
        })
        val hic = HealthInsuranceCardFrameHandler(SapHicScanner(null))
        hic.addHandler(object : HealthInsuranceCardFrameHandler.ResultHandler {
            override fun handle(result: Result<io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult?, LicenseError>) = note("hic", result)
        })
        // Without a sharpness score this constructor throws when its flag is true, as the second
        // test shows.
        val idCard = IdCardScannerFrameHandler(StubIdCardScanner().apply { sharpnessScore = 80f }, true)
        idCard.addResultHandler(object : IdCardScannerFrameHandler.ResultHandler {
            override fun handle(result: Result<idcard.IdScanResult2, LicenseError>) = note("idcard", result)
        })
        val plate = LicensePlateFrameHandler(StubLicensePlateScanner())
        plate.addResultHandler { note("plate", it) }
        val text = GenericTextFrameHandler(NoOpTextScanner())
        text.addResultHandler(object : GenericTextFrameHandler.ResultHandler {
            override fun handle(result: Result<app.ocr3.GenericTextRecognitionResult, LicenseError>) = note("text", result)
        })
        // An inline detector that finds no polygons in bitmaps or NV21 data and ignores its
        // params.
        val objects = MultipleObjectsFrameHandler(object : MultipleObjectsDetector {
            override fun setParams(params: MultipleObjectsDetector.Params) {}
            override fun detectOnBitmap(image: android.graphics.Bitmap, orientation: Int) = emptyList<io.gallero.multipleobjectsscanner.model.Polygon>()
            override fun detectOnNV21(nv21: ByteArray, width: Int, height: Int, orientation: Int) = emptyList<io.gallero.multipleobjectsscanner.model.Polygon>()
        })
        objects.addResultHandler(object : MultipleObjectsFrameHandler.MultipleObjectsResultHandler {
            override fun handle(result: Result<MultipleObjectsFrameHandler.FrameDetectionResult, LicenseError>) = note("objects", result)
        })

        for (handler in listOf<FrameHandler>(barcode, mrz, hic, idCard, plate, text, objects)) {
            // Each handler must let the frame go by answering false.
            assertFalse(handler.handleFrame(frame))
        }
        // The names must match the loop's order, so each handler reports exactly once and before
        // its handleFrame returns.
        assertEquals(listOf("barcode", "mrz", "hic", "idcard", "plate", "text", "objects"), heard)
    }

    @Test
    fun theIdCardHandlerNeedsASharpnessScoreAndADisabledHandlerSkipsFrames() {
        RecognisersKit.refusedLicence()
        assertThrows(IdCardScannerConfigurationException::class.java) {
            IdCardScannerFrameHandler(StubIdCardScanner(), true)
        }

        var calls = 0
        val barcode = BarcodeFrameHandler(LicenseOnlyBarcodeDetector(null))
        barcode.addResultHandler { calls++; true }
        // A disabled handler answers false and calls no result handler.
        barcode.enabled = false
        assertFalse(barcode.handleFrame(frame))
        assertEquals(0, calls)
        barcode.enabled = true
        // Once re-enabled, one frame gives exactly one result-handler call.
        barcode.handleFrame(frame)
        assertTrue(calls == 1)
    }
}

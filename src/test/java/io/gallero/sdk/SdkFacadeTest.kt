package io.gallero.sdk

import app.barcode.BarcodeDetector
import app.barcode.LicenseOnlyBarcodeDetector
import app.document.processing.PageImageProcessor
import app.mrz.NullMrzRecognizer
import app.page.BarcodeImageStorage
import app.page.ImageStorageSettings
import app.page.PageProcessor
import app.page.PageStorage
import app.storage.DocumentStorage
import blobs.BlobLister
import blobs.BlobManager
import encryption.ImageFileIOProcessor
import fileio.FileIoHandler
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.process.GalleroPDFRenderer
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.StubBlurEstimator
import ocrengine.OpticalCharacterRecognizerImpl
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SdkFacadeTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun everyAccessorHandsOutTheObjectItsNameSays() {
        SdkInitializer().initialize(app)
        val facade = SdkFacade(app)

        val handedOut: Map<String, Pair<Any, Class<*>>> = mapOf(
            "frameProcessor" to (facade.frameProcessor to BarcodeDetector::class.java),
            "barcodeImageStorage" to (facade.barcodeImageStorage to BarcodeImageStorage::class.java),
            "blobFactory" to (facade.blobFactory to BlobLister::class.java),
            "blobManager" to (facade.blobManager to BlobManager::class.java),
            "blurEstimator" to (facade.blurEstimator to StubBlurEstimator::class.java),
            "documentTools" to (facade.documentTools to DocumentStorage::class.java),
            "contourDetector" to (facade.contourDetector to ContourDetector::class.java),
            "documentSettings" to (facade.documentSettings to ImageStorageSettings::class.java),
            "fileProcessor" to (facade.fileProcessor to ImageFileIOProcessor::class.java),
            "dataSource" to (facade.dataSource to PageStorage::class.java),
            "imageProcessor" to (facade.imageProcessor to ImageProcessor::class.java),
            "mrzScanner" to (facade.mrzScanner to NullMrzRecognizer::class.java),
            "ocrEngine" to (facade.ocrEngine to OpticalCharacterRecognizerImpl::class.java),
            "pageProcessor" to (facade.pageProcessor to PageImageProcessor::class.java),
            "pageRecognizer" to (facade.pageRecognizer to PageProcessor::class.java),
            "pdfRenderer" to (facade.pdfRenderer to GalleroPDFRenderer::class.java),
            "fileIoHandler" to (facade.fileIoHandler to FileIoHandler::class.java),
        )
        handedOut.forEach { (name, objectAndType) ->
            val (handed, type) = objectAndType
            assertTrue("$name is ${handed.javaClass.name}", type.isInstance(handed))
        }
        // the stand-in refuses the licence, so the barcode detector is the unlicensed one
        assertTrue(facade.frameProcessor is LicenseOnlyBarcodeDetector)
        assertFalse(facade.licenseStatus2.isValid)
        assertFalse(facade.isLicenseActive2)
    }
}

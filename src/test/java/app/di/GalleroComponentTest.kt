/*
 * Builds the whole dependency graph after the SDK was initialized with a licence key it does not
 * accept. It then checks that each provided scanner, recognizer, detector and estimator is the
 * unlicensed implementation. Each instance is paired with its expected class and checked with
 * isInstance, so a subclass of the expected class also passes.
 */
package app.di

import app.barcode.LicenseOnlyBarcodeDetector
import app.licenseplate.StubLicensePlateScanner
import app.mrz.NullMrzRecognizer
import app.ocr3.NoOpTextScanner
import healthcard.SapHicScanner
import idcard.StubIdCardScanner
import io.gallero.multipleobjectsscanner.StubMultipleObjectsDetector
import io.gallero.sdk.SdkInitializer
import io.gallero.sdk.process.StubBlurEstimator
import lorsalin.LicensedDcRecognizer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import scanner.payform.LicenseCheckPayFormRecognizer

@RunWith(RobolectricTestRunner::class)
class GalleroComponentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun withTheLicenceRefusedTheGraphBuildsTheUnlicensedImplementations() {
        SdkInitializer().setLicenseKey(app, "a key").initialize(app)
        val component = GalleroComponent.builder()
            .appContext(AppContext(app))
            .sdkModule(ScanModule(app))
            .serviceModule(ServiceModule())
            .build()

        val built: Map<Any, Class<*>> = mapOf(
            component.barcodeDetector() to LicenseOnlyBarcodeDetector::class.java,
            component.payFormRecognizer to LicenseCheckPayFormRecognizer::class.java,
            component.mrzScanner() to NullMrzRecognizer::class.java,
            component.hicScanner() to SapHicScanner::class.java,
            component.idCardScanner() to StubIdCardScanner::class.java,
            component.licensePlateScanner() to StubLicensePlateScanner::class.java,
            component.genericTextRecognizer() to NoOpTextScanner::class.java,
            component.multipleObjectsDetector() to StubMultipleObjectsDetector::class.java,
            component.dcRecognizer() to LicensedDcRecognizer::class.java,
            component.blurEstimator() to StubBlurEstimator::class.java,
        )
        // On failure the message names the class actually built next to the one expected.
        built.forEach { (instance, unlicensed) ->
            assertTrue("${instance.javaClass.name} is not ${unlicensed.name}", unlicensed.isInstance(instance))
        }
    }
}

/*
 * Checks how NativeLicensePlateScannerAdapter forwards its settings to the engine wrapper it owns,
 * reading that wrapper's private config field through reflection after each call. Each setter
 * sends a whole configuration, so earlier values stay in it. The adapter cannot be built when its
 * blob manager has no usable directory.
 */
package app.licenseplate

import io.gallero.licenseplate.NativeLicensePlateScanStrategy
import io.gallero.licenseplate.NativeLicensePlateScanner
import io.gallero.licenseplate.NativeLicensePlateScannerConfig
import io.gallero.sdk.exceptions.ocr.OcrBlobRuntimeException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scanner.RecognisersKit

@RunWith(RobolectricTestRunner::class)
class NativeLicensePlateScannerAdapterTest {

    @get:Rule
    val folder = TemporaryFolder()

    /** The configuration the adapter last sent to the engine wrapper. */
    private fun sentConfig(adapter: NativeLicensePlateScannerAdapter): NativeLicensePlateScannerConfig? {
        // The adapter's private scanner field holds the wrapper, whose config field stays null
        // until the adapter sends one.
        val scanner = NativeLicensePlateScannerAdapter::class.java.getDeclaredField("scanner")
            .apply { isAccessible = true }.get(adapter)
        return NativeLicensePlateScanner::class.java.getDeclaredField("config")
            .apply { isAccessible = true }.get(scanner) as NativeLicensePlateScannerConfig?
    }

    @Test
    fun eachSetterSendsTheWholeConfigurationWithTheNativeStrategyId() {
        RecognisersKit.loadNatives()
        val adapter = NativeLicensePlateScannerAdapter(RecognisersKit.blobManager(folder.root))
        assertNull(sentConfig(adapter))

        adapter.setStrategy(LicensePlateScanStrategy.LicensePlateClassic)
        // Comparing with the next check, the first config holds the defaults: frame skip 2, max
        // attempts 3, validation on.
        assertEquals(
            NativeLicensePlateScannerConfig(2, 3, NativeLicensePlateScanStrategy.LicensePlateClassic.nativeId, true),
            sentConfig(adapter)
        )
        adapter.setMaxAttempts(5)
        adapter.setFrameSkipCount(1)
        adapter.setValidationEnabled(false)
        // After max attempts 5, frame skip 1 and validation off, the config reads (1, 5, strategy
        // id, false), so each setter changed its own field and kept the strategy.
        assertEquals(
            NativeLicensePlateScannerConfig(1, 5, NativeLicensePlateScanStrategy.LicensePlateClassic.nativeId, false),
            sentConfig(adapter)
        )
        adapter.setStrategy(LicensePlateScanStrategy.LicensePlateML)
        // A later strategy change reaches the config's strategyId.
        assertEquals(NativeLicensePlateScanStrategy.LicensePlateML.nativeId, sentConfig(adapter)!!.strategyId)

        adapter.clearQueue()
        // After clearQueue, an 8x6 NV21 frame yields no result.
        assertNull(adapter.scanFrame(RecognisersKit.nv21(), 8, 6, 0, null))
    }

    @Test
    fun withoutAnOcrBlobsDirectoryTheAdapterCannotBeBuilt() {
        RecognisersKit.loadNatives()
        // the SDK folder is a plain file, so no binaries/tessdata directory can be made under it
        val notADirectory = folder.newFile("sdk")

        assertThrows(OcrBlobRuntimeException::class.java) {
            NativeLicensePlateScannerAdapter(RecognisersKit.blobManager(notADirectory))
        }
    }
}

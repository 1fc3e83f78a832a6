/*
 * Checks that SdkInitializer settings reach the providers and factories built from them, calling
 * each provider directly rather than through a component. The settings outlive a single
 * initializer object. So each test starts from a reset SdkFacade, and each ends by restoring
 * encryption, the storage defaults and the stored files path.
 */
package app.di

import android.preference.PreferenceManager
import app.page.ImageStorageSettings
import encryption.PlainImageFileIOProcessor
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.SdkInitializer
import io.gallero.sdk.awaitBlobPreparation
import io.gallero.sdk.resetSdkFacade
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.exceptions.imageprocessing.ImageProcessorConfigurationMissingException
import io.gallero.sdk.process.ImageProcessor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Each setting given to SdkInitializer reaches the object that AppModule or SdkModule builds from it.
 */
@RunWith(RobolectricTestRunner::class)
class SdkInitializerSettingsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshFacade() {
        // Each test gets a new facade, so no facade state from an earlier test is reused.
        resetSdkFacade()
    }

    @After
    fun defaults() {
        SdkInitializer().setFileEncryption(false, null)
            .setPageStorageSettings(ImageStorageSettings.Builder().build())
        // The custom files folder is kept in the default shared preferences; commit writes the
        // removal synchronously, before the next test reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("CUSTOM_SDK_FILES_PATH").commit()
    }

    @Test
    fun theImageProcessorTypeReachesTheImageProcessor() {
        SdkInitializer().initialize(app)
        val blobManager = SdkFacade(app).blobManager
        // With no image processor settings stored, the provider throws instead of building a
        // processor.
        AppModule.setImageProcessorSettings(null)
        assertThrows(ImageProcessorConfigurationMissingException::class.java) {
            AppModule().provideImageProcessor(blobManager)
        }

        // Each pass initializes again, so the type from the previous pass is replaced.
        for (type in listOf(ImageProcessor.Type.ML_BASED, ImageProcessor.Type.BASE)) {
            SdkInitializer().setImageProcessorType(type).initialize(app)
            awaitBlobPreparation()
            assertEquals(type, AppModule().provideImageProcessor(blobManager).type)
        }
    }

    @Test
    fun theContourDetectorTypeReachesTheContourDetectorProvider() {
        // The private enabledFeatures set is read by reflection and emptied, so ContourMl can only
        // come from the calls below.
        val enabled = FeatureFlags::class.java.getDeclaredField("enabledFeatures")
            .apply { isAccessible = true }.get(FeatureFlags) as MutableSet<*>
        enabled.clear()

        SdkInitializer().setContourDetectorType(ContourDetector.Type.EDGE_BASED).initialize(app)
        AppModule().provideContourDetector()
        assertFalse(FeatureFlags.Feature.ContourMl in enabled)

        SdkInitializer().setContourDetectorType(ContourDetector.Type.ML_BASED).initialize(app)
        // ML_BASED makes provideContourDetector turn ContourMl on, where EDGE_BASED left it off.
        AppModule().provideContourDetector()
        assertTrue(FeatureFlags.Feature.ContourMl in enabled)
    }

    @Test
    fun theFileEncryptionSettingPicksTheFileProcessor() {
        val custom = PlainImageFileIOProcessor(app)

        SdkInitializer().setFileEncryption(true, custom)
        // With encryption on, the given processor instance itself is returned.
        assertSame(custom, ScanModule(app).createFileIOProcessor())

        SdkInitializer().setFileEncryption(false, custom)
        // With encryption off, the given processor is ignored and a different, plain one is built.
        val plain = ScanModule(app).createFileIOProcessor()
        assertNotSame(custom, plain)
        assertTrue(plain is PlainImageFileIOProcessor)
    }

    @Test
    fun theSdkFilesDirectoryHoldsThePages() {
        val directory = File(app.filesDir, "host_sdk_files")
        val settings = ImageStorageSettings.Builder().build()

        SdkInitializer().setSdkFilesDirectory(app, directory)

        // Both the page storage and its processor keep their pages folder directly inside the
        // chosen directory.
        assertEquals(directory, ScanModule(app).createPageStorage(settings).pagesDir.parentFile)
        assertEquals(directory, ScanModule(app).createPageStorageProcessor(settings).pagesDir.parentFile)
    }
}

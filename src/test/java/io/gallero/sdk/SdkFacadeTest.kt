/*
 * Checks that the facade's page recognizer and its data source work on the same page storage.
 */
package io.gallero.sdk

import android.graphics.Bitmap
import app.page.PageProcessor
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SdkFacadeTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshFacade() {
        // Drops the component a previous test's facade built, so this facade is built from this
        // test's Application.
        resetSdkFacade()
    }

    @Test
    fun aPageMadeWithTheFacadesProcessorIsInTheFacadesPageStorage() {
        SdkInitializer().initialize(app)
        // the blob preparation makes the SDK's directory too: both must not race to create it
        awaitBlobPreparation()
        val facade = SdkFacade(app)

        // A blank 40x30 bitmap with the default configuration is enough to create a page.
        val page = facade.pageRecognizer.processBitmap(
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888),
            PageProcessor.Configuration.createDefault()
        )

        // Both files are looked up by the page id alone, so their existence shows the recognizer
        // wrote where the data source reads.
        assertTrue(facade.dataSource.getOriginalImage(page.pageId).exists())
        assertTrue(facade.dataSource.getOriginalImagePreview(page.pageId).exists())
    }
}

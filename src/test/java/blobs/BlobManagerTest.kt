/*
 * Tests BlobManager and BlobLister against a temporary SDK folder and the app's assets. setUp
 * points the SDK files path at the temporary folder and the OCR blobs path at an asset folder in
 * the preferences, then builds SdkFileStorage, BlobLister and BlobManager on them. Each test
 * checks where a blob of a given type is listed, how it is copied from assets into the binaries
 * folder, and which getters throw or list depending on what is on disk.
 */
package blobs

import android.preference.PreferenceManager
import app.document.Blob
import app.document.OcrLanguage
import app.ocr2.OcrBlobsPath
import app.page.SdkFileStorage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class BlobManagerTest {

    /**
     * Gives each test an empty folder, so no blob copied by an earlier test counts as downloaded.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var binaries: File
    private lateinit var lister: BlobLister
    private lateinit var manager: BlobManager

    // an asset folder that every Android runtime ships; the SDK's own blobs come with the host app
    private val assetFolder = "geoid_map"

    @Before
    fun setUp() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        // commit() writes synchronously, so the storage and OcrBlobsPath built next already see
        // both paths.
        preferences.edit()
            .putString("CUSTOM_SDK_FILES_PATH", folder.root.path)
            .putString("GALLERO_SDK_OCR_BLOBS_PATH", assetFolder)
            .commit()
        val storage = SdkFileStorage(app, preferences)
        lister = BlobLister(storage, OcrBlobsPath(preferences), app.assets)
        manager = BlobManager(storage, app.assets, lister)
        // The test's expected location of every blob; nothing creates it here.
        binaries = File(folder.root, "binaries")
    }

    @Test
    fun aSingleFileBlobIsTheAssetOfItsNameCopiedUnderTheSdkFolder() {
        // The PDF font and the MRZ cascade are each listed as exactly one blob.
        val font = lister.listBlobs(BlobType.PDF_FONT).single()
        val cascade = lister.listBlobs(BlobType.MRZ_CASCADE).single()

        // asset names are relative to the assets root: "/mrz.xml" can't be opened
        assertEquals(Blob(File(binaries, "tessdata/pdf.ttf").path, "pdf.ttf"), font)
        assertEquals(Blob(File(binaries, "mrz.xml").path, "mrz.xml"), cascade)
    }

    @Test
    fun aFolderOfOcrBlobsIsListedFromTheAssetFolderAndCopiedIntoTessdata() {
        val names = app.assets.list(assetFolder)!!
        assertTrue(names.isNotEmpty())
        // Each asset in the folder maps to tessdata/<name> locally and to "<folder>/<name>" as its
        // remote asset path.
        val expected = names.map { Blob(File(binaries, "tessdata/$it").path, "$assetFolder/$it") }.toSet()

        assertEquals(expected, lister.listBlobs(BlobType.OCR_BLOBS).toSet())

        // Copies every listed blob; each copy must then match its asset byte for byte.
        manager.downloadAll(BlobType.OCR_BLOBS)
        for (name in names) {
            val asset = app.assets.open("$assetFolder/$name").use { it.readBytes() }
            assertArrayEquals(name, asset, File(binaries, "tessdata/$name").readBytes())
        }
    }

    @Test
    fun downloadCopiesTheAssetUnlessACopyOfTheSameSizeIsThere() {
        // Any OCR blob will do; first() needs the asset folder to be non-empty, which the previous
        // test asserts.
        val blob = lister.listBlobs(BlobType.OCR_BLOBS).first()
        val local = File(blob.localPath)
        val asset = app.assets.open(blob.remotePath).use { it.readBytes() }
        // Nothing is there yet in the fresh temporary folder.
        assertFalse(manager.isDownloaded(blob))

        manager.download(blob)
        assertArrayEquals(asset, local.readBytes())
        assertTrue(manager.isDownloaded(blob))

        // The test relies on these seven bytes differing in size from the asset, so the file no
        // longer counts as downloaded and the next download replaces it.
        local.writeText("partial")
        assertFalse(manager.isDownloaded(blob))
        manager.download(blob)
        assertArrayEquals(asset, local.readBytes())
    }

    @Test
    fun aMissingAssetFailsWithAnIOExceptionBeforeAnythingIsCreated() {
        // A path two levels under the temporary folder that does not exist yet.
        val local = File(folder.root, "binaries/models/model.tflite")

        assertThrows(IOException::class.java) { manager.download(Blob(local.path, "no_such_model.tflite")) }
        // The asset is opened before any directory is made, so a failed download leaves no empty
        // folders behind.
        assertFalse(local.parentFile!!.exists())
    }

    @Test
    fun blobFilesThatMustExistThrowAnIOExceptionUntilTheyAreThere() {
        // the recognisers catch IOException around these getters
        assertThrows(IOException::class.java) { manager.mrzCascadeFile }
        assertThrows(IOException::class.java) { manager.dcFormModelsDirectory }

        // Once the file exists the getter returns it instead of throwing.
        val cascade = File(binaries, "mrz.xml").apply { writeText("<cascade/>") }
        assertEquals(cascade, manager.mrzCascadeFile)
        // the others give the path whether or not it exists
        assertEquals(File(binaries, "DocumentDetectorModel.tflite"), manager.docDetectorModelFile)
    }

    @Test
    fun installedLanguagesAreTheTrainedDataFilesOfKnownLanguages() {
        // The test expects this getter to leave tessdata as an existing directory, since nothing
        // else in the test creates it.
        val tessdata = manager.ocrBlobsDirectory
        assertTrue(tessdata.isDirectory)
        assertEquals(File(binaries, "tessdata"), tessdata)
        assertTrue(manager.installedLanguages.isEmpty())

        // Only *.traineddata files whose base name is a known OcrLanguage count: pdf.ttf and the
        // directory "fra" are left out, so the result is DEU and ENG.
        File(tessdata, "deu.traineddata").writeText("x")
        File(tessdata, "eng.traineddata").writeText("x")
        File(tessdata, "pdf.ttf").writeText("x")
        File(tessdata, "fra").mkdirs()

        assertEquals(setOf(OcrLanguage.DEU, OcrLanguage.ENG), manager.installedLanguages)
    }
}

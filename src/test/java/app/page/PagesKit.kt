package app.page

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.preference.PreferenceManager
import app.di.AppContext
import app.di.GalleroComponent
import app.di.ScanModule
import app.di.SdkComponent
import app.di.ServiceModule
import encryption.ImageFileIOProcessor
import io.gallero.sdk.SdkInitializer
import java.io.ByteArrayOutputStream
import java.io.File
import org.robolectric.RuntimeEnvironment

/**
 * Test helper: the host app's part. It configures and initializes the SDK, then builds the SDK's
 * component as SdkFacade does (SdkFacade keeps one component per process, made with the first
 * test's Application and settings; each test here needs its own).
 */
class PagesKit(
    settings: ImageStorageSettings = ImageStorageSettings.Builder().build(),
    encryption: Boolean = false,
    processor: ImageFileIOProcessor? = null,
    sdkFilesDirectory: File? = null,
) {
    val app: Application = RuntimeEnvironment.getApplication()
    val sdk: SdkComponent

    init {
        val initializer = SdkInitializer().setPageStorageSettings(settings).setFileEncryption(encryption, processor)
        sdkFilesDirectory?.let { initializer.setSdkFilesDirectory(app, it) }
        initializer.initialize(app)
        sdk = GalleroComponent.builder()
            .appContext(AppContext(app))
            .sdkModule(ScanModule(app))
            .serviceModule(ServiceModule())
            .build()
    }

    val pageStorage: PageStorage = sdk.pageStorage()
    /** The draft storage as the component's page processor gets it (the component does not hand it out). */
    val draftStorage: DraftPageStorage = ScanModule(app).createPageStorageProcessor(sdk.pageStorageSettings)
    val io: ImageFileIOProcessor = sdk.imageFileIOProcessor()
    val pageImages: PageImages = sdk.pageImages()
    val pageProcessor: PageProcessor = sdk.documentPageProcessor()
    val draftPages = sdk.draftPagesRepository()
    val documentStorage = sdk.documentStorage()
    val pageEditor = sdk.pageProcessor()
    val imageProcessor = sdk.imageProcessor()
    val blobManager = sdk.blobManager()
    /** Built as AppModule builds it for the document storage. */
    val documentStore = SnappingDocumentStore(app, PreferenceManager.getDefaultSharedPreferences(app))

    companion object {
        /** A width x height image: left half red, right half blue. */
        fun image(width: Int, height: Int): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
            for (x in 0 until width) for (y in 0 until height) setPixel(x, y, if (x < width / 2) Color.RED else Color.BLUE)
        }

        fun jpeg(width: Int, height: Int): ByteArray = ByteArrayOutputStream().also {
            image(width, height).compress(Bitmap.CompressFormat.JPEG, 95, it)
        }.toByteArray()

        fun pixels(bitmap: Bitmap): IntArray =
            IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
    }
}

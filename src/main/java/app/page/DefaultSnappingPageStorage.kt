package app.page

import android.app.Application
import app.util2.FileDirectories
import java.io.File

internal class DefaultSnappingPageStorage(
    private val application: Application,
    settings: ImageStorageSettings
) : AbstractPageStorage(settings) {
    private val subdirectory: String = "snapping_pages"

    /**
     * Fixed location at gallero-sdk/snapping_pages in app files. The custom path preference is
     * never read.
     */
    override val pagesDir: File
        get() = FileDirectories.getOrCreateSubdirectory(FileDirectories.getFilesSubdirectory(application, "gallero-sdk").path, subdirectory)
}

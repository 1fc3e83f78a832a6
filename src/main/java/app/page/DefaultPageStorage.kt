package app.page

import android.app.Application
import app.util2.FileDirectories
import java.io.File

internal class DefaultPageStorage(
    application: Application,
    settings: ImageStorageSettings
) : DraftPageStorage(application, settings) {
    /**
     * Always under the app's gallero-sdk files subdirectory; any custom path preference is
     * ignored.
     */
    override val pagesDir: File
        get() = FileDirectories.getOrCreateSubdirectory(FileDirectories.getFilesSubdirectory(application, "gallero-sdk").path, draftSubdirectory)
}

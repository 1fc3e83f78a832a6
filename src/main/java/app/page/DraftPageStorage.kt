/*
 * Adds the application and the draft_snapping_pages subdirectory name, which subclasses use to
 * build pagesDir.
 */
package app.page

import android.app.Application

abstract class DraftPageStorage(
    val application: Application,
    private val pageStorageSettings: ImageStorageSettings
) : AbstractPageStorage(pageStorageSettings) {

    val draftSubdirectory: String = "draft_snapping_pages"
}

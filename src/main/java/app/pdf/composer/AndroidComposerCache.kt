/*
 * Keeps composer scratch files in a "composer" folder under the app cache directory, and clear
 * deletes that folder with everything in it.
 */
package app.pdf.composer

import android.content.Context
import java.io.File

class AndroidComposerCache(private val context: Context) : ComposerCache {

    override val directory: File
        get() {
            return context.cacheDir.resolve("composer")
        }

    override fun clear() {
        directory.deleteRecursively()
    }

    companion object {

    }
}

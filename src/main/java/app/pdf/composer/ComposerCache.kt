/*
 * A scratch directory for composing, plus an operation that wipes it.
 */
package app.pdf.composer

import java.io.File

interface ComposerCache {

    val directory: File

    fun clear()
}

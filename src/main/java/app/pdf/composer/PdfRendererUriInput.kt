/*
 * Input made of image URIs; inputEncrypted picks how PdfComposer reads them.
 */
package app.pdf.composer

import android.net.Uri

data class PdfRendererUriInput(val uris: List<Uri>, val inputEncrypted: Boolean) : ComposerInput() {
    override fun getPageCount(): Int = uris.size
}

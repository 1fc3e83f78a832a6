/*
 * Sealed base for composer inputs; each subtype reports how many pages it supplies.
 */
package app.pdf.composer

sealed class ComposerInput {
    abstract fun getPageCount(): Int
}

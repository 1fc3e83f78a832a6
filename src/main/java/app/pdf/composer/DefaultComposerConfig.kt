/*
 * A config with no settings, so PdfComposer sizes each page from its image.
 */
package app.pdf.composer

class DefaultComposerConfig : PdfRenderer

/*
 * A config naming one fixed PDF page size that PdfComposer uses for every page.
 */
package app.pdf.composer

import io.gallero.sdk.process.PDFPageSize

class PageSizeConfig(val pdfPageSize: PDFPageSize) : PdfRenderer

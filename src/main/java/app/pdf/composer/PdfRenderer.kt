package app.pdf.composer

/**
 * Configuration handed to a DocumentComposer; composers check for the kinds they know.
 */
interface PdfRenderer

/*
 * Lists the four modes that a recognizer's filterStrategy can hold.
 */
package app.ocr3

enum class TextScanMode {
    Document,
    LicensePlateClassic,
    LicensePlateML,
    LcdDotMatrixDisplay
}

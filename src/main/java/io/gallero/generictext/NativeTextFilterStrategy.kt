package io.gallero.generictext

/**
 * Text filter strategies with their native codes
 */
enum class NativeTextFilterStrategy(val nativeId: Int) {
    Document(0),
    LicensePlateClassic(1),
    LicensePlateML(2),
    LcdDotMatrixDisplay(3)
}

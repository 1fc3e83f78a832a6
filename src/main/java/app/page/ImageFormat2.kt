/*
 * Supported page image formats, each carrying its file extension with the leading dot.
 */
package app.page

enum class ImageFormat2(val formatExtension: String) {
    JPG(".jpg"), PNG(".png")
}

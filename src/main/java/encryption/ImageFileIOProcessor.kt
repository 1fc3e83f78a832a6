package encryption

/**
 * A combined interface to handle IO for file streams + bitmaps.
 */
interface ImageFileIOProcessor : FileIOProcessor, BitmapIO

package fileio

import encryption.BitmapIO

/**
 * Hands the SDK's image file reader and writer (plain or encrypted, as configured) to the app.
 */
class FileIoHandler(val fileIOProcessor: BitmapIO)

package io.gallero.sdk.exceptions.imageprocessing

import java.io.IOException

/**
 * Extends IOException: a bitmap that cannot be read or made is an I/O failure for the caller.
 */
class BitmapAccessException(message: String) : IOException(message)

package io.gallero.sdk.exceptions.files

import java.io.IOException

/**
 * Extends IOException, so it is caught by IOException handlers around file access.
 */
class FileAccessException(message: String) : IOException(message)

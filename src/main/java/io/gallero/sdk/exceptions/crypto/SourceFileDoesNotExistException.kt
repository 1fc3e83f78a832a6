package io.gallero.sdk.exceptions.crypto

import java.io.FileNotFoundException

/**
 * Extends FileNotFoundException, so IOException handlers around file reads also catch it.
 */
class SourceFileDoesNotExistException(message: String = "Source file does not exist.") :
    FileNotFoundException(message)

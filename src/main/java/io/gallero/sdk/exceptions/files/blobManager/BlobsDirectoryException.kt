package io.gallero.sdk.exceptions.files.blobManager

import java.io.IOException

/**
 * Extends IOException: the recognisers catch IOException around BlobManager calls.
 */
class BlobsDirectoryException(message: String) : IOException(message)

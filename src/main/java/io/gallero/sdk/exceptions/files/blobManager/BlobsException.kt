package io.gallero.sdk.exceptions.files.blobManager

import java.io.IOException

/**
 * Extends IOException: the recognisers catch IOException around BlobManager calls.
 */
class BlobsException(message: String) : IOException(message)
